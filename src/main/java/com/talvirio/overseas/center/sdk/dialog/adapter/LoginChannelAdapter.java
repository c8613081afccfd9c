/*
 * List adapter that shows login channels as an icon, a name and an optional hot badge. setChannels
 * appends the given beans to the internal list and notifies the view. getView reuses recycled rows
 * through a ViewHolder kept in the row tag, and binds the bean at that position.
 */
package com.talvirio.overseas.center.sdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.bean.LoginChannelBean;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class LoginChannelAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until setChannels is called.
     */
    private List<LoginChannelBean> channels = new ArrayList<>();


    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public LoginChannelBean getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return channels.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void setChannels(List<LoginChannelBean> channels) {
        // Items are appended, not replaced: calling twice with the same two channels gives four
        // rows.
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // child views are looked up once and stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getLayoutId(parent.getContext(), "xianyugame_login_channel_item"), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindView(position);

        return convertView;
    }


    /**
     * Inner, non-static class so that bindView can read the adapter's channels list.
     */
    class ViewHolder {
        /**
         * login channel icon
         */
        public ImageView channelIcon;
        /**
         * hot
         */
        public ImageView hotIcon;
        /**
         * login channel name
         */
        public TextView channelName;

        public ViewHolder(View convertView) {
            channelIcon = (ImageView) convertView.findViewById(ResourceUtils.getId(convertView.getContext(), "xianyugame_login_channel_icon"));
            hotIcon = (ImageView) convertView.findViewById(ResourceUtils.getId(convertView.getContext(), "xianyugame_login_channel_hot_icon"));
            channelName = (TextView) convertView.findViewById(ResourceUtils.getId(convertView.getContext(), "xianyugame_login_channel_tile"));
        }

        private void bindView(int position) {
            LoginChannelBean loginBean = channels.get(position);
            // The channel's resource id is applied as the icon's background, not as its image
            // source.
            channelIcon.setBackgroundResource(loginBean.getBgId());
            channelName.setText(loginBean.getChannelName());
            // Visibility is set in both branches because a recycled row may still carry the badge
            // state of an earlier item.
            if (loginBean.isHot()) {
                hotIcon.setVisibility(View.VISIBLE);
            } else {
                hotIcon.setVisibility(View.GONE);
            }
        }
    }
}
