/*
 * Binds contact search results, drawing a name and avatar for ContactItem and MsgItem entries; an
 * item of any other type leaves its row as the recycled view last showed it.
 */
package com.selraria.nongxin.cn.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.MsgItem;
import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.selraria.nongxin.cn.R;

/**
 * 搜索
 */
public class ContactSearchAdapter extends BaseQuickAdapter<AbsContactItem, BaseViewHolder> {

    public ContactSearchAdapter() {
        super(R.layout.layout_contactsearch_item);
    }

    @Override
    public void convert(BaseViewHolder helper, AbsContactItem item) {
        // Both item types carry an IContact and are bound in the same way: the display name goes
        // into the name view and the avatar depends on the contact type.
        if (item instanceof ContactItem) {
            IContact contact = ((ContactItem) item).getContact();
            helper.setText(R.id.tv_name, contact.getDisplayName());
            HeadImageView headImageView = helper.getView(R.id.img_head);
            // Friends, and contacts whose type value is 3, load a buddy avatar by contact id;
            // teams load the team icon after looking up the team by the same id; any other type
            // leaves the image unchanged.
            if (contact.getContactType() == IContact.Type.Friend || contact.getContactType() == 3) {
                headImageView.loadBuddyAvatar(contact.getContactId());
            } else if (contact.getContactType() == IContact.Type.Team) {
                headImageView.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
            }
        } else if (item instanceof MsgItem) {
            IContact contact = ((MsgItem) item).getContact();
            helper.setText(R.id.tv_name, contact.getDisplayName());
            HeadImageView headImageView = helper.getView(R.id.img_head);
            if (contact.getContactType() == IContact.Type.Friend || contact.getContactType() == 3) {
                headImageView.loadBuddyAvatar(contact.getContactId());
            } else if (contact.getContactType() == IContact.Type.Team) {
                headImageView.loadTeamIconByTeam(NimUIKit.getTeamProvider().getTeamById(contact.getContactId()));
            }
        }
    }
}
