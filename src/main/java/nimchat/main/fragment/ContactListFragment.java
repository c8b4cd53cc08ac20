/*
 * Shows the friends given by the NIM contact data provider as plain names and opens a friend's
 * profile on tap, with two bar buttons that route to adding a friend and to phone-book matching.
 * refresh fills the accounts field and the adapter in the same order, so a tapped position picks
 * the matching account id. refresh runs on every resume and whenever the fragment is shown again
 * after being hidden, so changes made on other screens appear on return.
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

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.selraria.nongxin.cn.R;
import com.selraria.nongxin.route.NimRouteUtil;
import com.selraria.nongxin.route.UserRouteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab (通讯录): the friends of the logged-in account; a tap opens the friend's
 * profile. Its bar adds a friend or matches the phone book.
 */
public class ContactListFragment extends Fragment {

    private final List<String> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact_list, container, false);
        root.findViewById(R.id.contact_add_friend).setOnClickListener(v -> NimRouteUtil.startAddContact(getActivity()));
        root.findViewById(R.id.contact_phone_book).setOnClickListener(v -> NimRouteUtil.startPhoneBook(getActivity()));
        listView = root.findViewById(R.id.contact_list);
        emptyView = root.findViewById(R.id.contact_empty);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                UserRouteUtil.showUserDetail(getActivity(), accounts.get(position)));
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
        // An empty text query asks the provider for every contact it gives. Each item is read as a
        // ContactItem, with its id kept for navigation and its display name shown in the list.
        List<AbsContactItem> items = new ContactDataProvider(1).provide(new TextQuery(""));
        accounts.clear();
        adapter.clear();
        for (AbsContactItem item : items) {
            ContactItem contact = (ContactItem) item;
            accounts.add(contact.getContact().getContactId());
            adapter.add(contact.getContact().getDisplayName());
        }
        // The empty view and the list swap visibility, so exactly one of them shows.
        emptyView.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
