/*
 * Binds a list of items to rows that show an image, a title and an abstract, with the image loaded
 * through Universal Image Loader. It reads the list by position on every call and reuses row views
 * through a holder stored in each view's tag.
 */
package com.ixvivan.ganylqx.main.function.zhanhui;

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

public class ZhanHuiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list is kept by reference, not copied, and getCount and getView read it directly.
	 */
	private ArrayList<News.Res.ListDates> new_list;

	public ZhanHuiAdapter(Context context, ArrayList<News.Res.ListDates> new_list) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Only new rows are inflated and have their child views looked up. Recycled rows get the
		// holder back from the tag, so the tag must be set before a row is first returned.
		if (convertView == null) {
			viewHorld = new ViewHorld();
			convertView = inflater.inflate(R.layout.zixunnew_item, null);
			viewHorld.zhanhui_pic = (ImageView) convertView
					.findViewById(R.id.zixun_pic);
			viewHorld.zhanhui_name = (TextView) convertView
					.findViewById(R.id.zixun_theme);
			viewHorld.zhanhui_zhaiyao = (TextView) convertView
					.findViewById(R.id.zixun_zhaoyao);
			convertView.setTag(viewHorld);
		} else {
			viewHorld = (ViewHorld) convertView.getTag();
		}
		// Every field is set on each call, recycled rows included, so a reused row shows this
		// position's item.
		ImageLoader.getInstance().displayImage(new_list.get(position).getI_pic(), viewHorld.zhanhui_pic);
		viewHorld.zhanhui_name.setText(new_list.get(position).getI_title());
		viewHorld.zhanhui_zhaiyao.setText(new_list.get(position).getI_abstract());
		return convertView;
	}

	class ViewHorld {
		ImageView zhanhui_pic;
		TextView zhanhui_name;
		TextView zhanhui_zhaiyao;
	}
}
