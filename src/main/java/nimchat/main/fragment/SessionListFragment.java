/*
 * Lists the recent sessions from the NIM message service by title and opens the matching team or
 * one-to-one chat on tap, with bar buttons that route to adding a friend, searching and creating a
 * face-to-face group. refresh runs on resume and whenever the fragment is shown again. The query
 * answers through a callback that rebuilds recents and the adapter in the same order, so a
 * position indexes the same session in both.
 */
package nimchat.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.utils.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.route.NimRouteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab (消息): the recent sessions, latest first; a tap opens the chat. Its bar adds a
 * friend, searches contacts and sessions, or makes a face-to-face group.
 */
public class SessionListFragment extends Fragment {

    private final List<RecentContact> recents = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_session_list, container, false);
        root.findViewById(R.id.chat_add_friend).setOnClickListener(v -> NimRouteUtil.startAddContact(getActivity()));
        root.findViewById(R.id.chat_search).setOnClickListener(v -> NimRouteUtil.startSearchContact(getActivity()));
        root.findViewById(R.id.chat_face2face).setOnClickListener(v -> NimRouteUtil.startCreateFace2FaceGroup(getActivity()));
        listView = root.findViewById(R.id.chat_list);
        emptyView = root.findViewById(R.id.chat_empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            RecentContact recent = recents.get(position);
            // Only SessionTypeEnum.Team opens a team chat; every other session type opens as a
            // one-to-one chat with the contact id.
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                SessionHelper.startTeamSession(getActivity(), recent.getContactId());
            } else {
                SessionHelper.startP2PSession(getActivity(), recent.getContactId());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // The answer can arrive after the view is gone or the fragment is detached;
                // returning then avoids touching the views and calling getString, which needs an
                // attached fragment.
                if (adapter == null || !isAdded()) {
                    return;
                }
                recents.clear();
                // A failed query may pass null, which leaves recents empty so that the empty view
                // shows.
                if (result != null) {
                    recents.addAll(result);
                }
                adapter.clear();
                for (RecentContact recent : recents) {
                    // The title comes from UserInfoHelper by contact id and session type, so team
                    // sessions and user sessions are each named from their own info.
                    adapter.add(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
                }
                // Code 200 means the query succeeded, so an empty list reads as having no
                // sessions; any other code shows the network-unavailable text instead.
                emptyView.setText(code == 200 ? getString(R.string.chat_no_session) : getString(R.string.network_is_not_available));
                emptyView.setVisibility(recents.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(recents.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }
}
