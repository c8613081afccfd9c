/*
 * Supplies saved account strings to the login dialog's drop-down list. getCount treats a null list
 * as empty. getView reuses recycled rows through a TextView kept in the row's tag.
 */
package com.talvirio.overseas.center.sdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 登录框历史账号下拉列表, 每行一个账号。
 */
public class LoginListAdapter extends BaseAdapter {

    private List<String> mAccounts;

    public LoginListAdapter(List<String> accounts) {
        // The list is stored by reference, not copied. Caller changes show after
        // notifyDataSetChanged.
        mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public String getItem(int position) {
        // With a null list this would throw, but getCount is 0 then, and an AdapterView asks only
        // for positions below getCount.
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView accountView;
        if (convertView == null) {
            // Inflated with the parent but not attached to it (false), so the row gets the
            // parent's layout params without being added to it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtils.getLayoutId(parent.getContext(), "xianyugame_login_list_item"), parent, false);
            accountView = (TextView) convertView.findViewById(
                    ResourceUtils.getId(parent.getContext(), "xianyugame_login_list_account"));
            // The tag caches the TextView, so recycled rows in the else branch skip findViewById.
            convertView.setTag(accountView);
        } else {
            accountView = (TextView) convertView.getTag();
        }
        accountView.setText(getItem(position));
        return convertView;
    }
}
