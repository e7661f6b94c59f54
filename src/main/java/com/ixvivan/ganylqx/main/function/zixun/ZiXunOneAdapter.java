/*
 * Binds a list of News entries to rows of the zixunnew_item layout, showing each entry's picture
 * through the shared ImageLoader, its title and its abstract. The list is kept by reference, so
 * getCount follows whatever the caller's list currently holds. Rows are recycled: a ViewHorld
 * caching the three child views is created once per inflated row and stored as the row's tag.
 * getItem returns null and getItemId returns 0, so click handlers must look entries up in their
 * own list by position.
 */
package com.ixvivan.ganylqx.main.function.zixun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.utils.News;

import java.util.ArrayList;

public class ZiXunOneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<News.Res.ListDates> new_list;

	public ZiXunOneAdapter(Context context, ArrayList<News.Res.ListDates> new_list) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.new_list = new_list;
	}

	@Override
	public int getCount() {
		return new_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorld viewHorld;
		// Only a fresh row is inflated and searched for its children; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.zixunnew_item, null);
			viewHorld.zixun_pic = (ImageView) convertView.findViewById(R.id.zixun_pic);
			viewHorld.zixun_name = (TextView) convertView.findViewById(R.id.zixun_theme);
			viewHorld.zixun_zhaiyao = (TextView) convertView.findViewById(R.id.zixun_zhaoyao);
			convertView.setTag(viewHorld);
		}

		viewHorld = (ViewHorld) convertView.getTag();
		ImageLoader.getInstance().displayImage(new_list.get(position).getI_pic(), viewHorld.zixun_pic);
		viewHorld.zixun_name.setText(new_list.get(position).getI_title());
		viewHorld.zixun_zhaiyao.setText(new_list.get(position).getI_abstract());

		return convertView;
	}

	class ViewHorld {
		ImageView zixun_pic;
		TextView zixun_name;
		TextView zixun_zhaiyao;
	}
}
