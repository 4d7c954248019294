package com.belromex.hivatlas.lazyadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.hivatlas.main.R;
import com.belromex.hivatlas.youtube.OpenYouTubePlayerActivity;

import java.util.ArrayList;
import java.util.Map;

public class LazyAdapter extends BaseAdapter {

	/**
	 * Activity object.
	 */
	private Activity activity;
	/**
	 * ArrayList object holds the thumbnail url from the response.
	 */
	private ArrayList<String> imageURL = new ArrayList<String>();
	/**
	 * ArrayList object hols the video titles its from the response.
	 */
	private ArrayList<String> videoTitle = new ArrayList<String>();

	private ArrayList<String> videoID = new ArrayList<String>();

	private ArrayList<String> videoDescription = new ArrayList<String>();

	/**
	 * LayoutInflater object.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * ImageLoader object.
	 */
	public ImageLoader imageLoader;
	/**
	 * Scheme prefix of the video URLs opened by OpenYouTubePlayerActivity.
	 */
	private static final String URL_PREFIX = "ytv://";

	/**
	 * Creates the adapter from the parsed video response.
	 * @param responseMap hold the response values.
	 */
	@SuppressWarnings("unchecked")
	public LazyAdapter(Activity activity, Map<String, Object> responseMap) {
		this.activity = activity;
		
		// The inflater is static, so each new adapter replaces the one shared by every instance.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// These casts replace the empty initial lists; a key absent from the map leaves its field
		// null. Every list is read by the same position, and getCount uses videoTitle, so each
		// other list needs at least as many entries or getView throws IndexOutOfBoundsException.
		imageURL = (ArrayList<String>) responseMap.get("ImageUrl");
		videoID = (ArrayList<String>) responseMap.get("Video_ID");
		videoTitle = (ArrayList<String>) responseMap.get("VideoTitle");
		videoDescription = (ArrayList<String>) responseMap.get("Description");

	}

	@Override
	public int getCount() {
		return videoTitle.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the video data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; the holder stored with setTag
		// lets later binds skip the findViewById lookups.
		if(convertView==null) {
			vi = inflater.inflate(R.layout.youtube_list_row, null);
			holder = new ViewHolder();
			holder.tv_Name = (TextView) vi.findViewById(R.id.tv_title_utube_list);
			holder.search_Description = (TextView) vi.findViewById(R.id.tv_description_utube_list);
			holder.img_search = (ImageView) vi.findViewById(R.id.img_utube_list);
			holder.img_play = (ImageView) vi.findViewById(R.id.img_list_play);
			vi.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		holder.tv_Name.setText(videoTitle.get(position));
		holder.search_Description.setText(videoDescription.get(position));
		imageLoader.DisplayImage(imageURL.get(position), holder.img_search);

		// A new listener is set on every bind, capturing the final position, so a recycled play
		// image always opens the video of the row it now shows.
		holder.img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String video_Id = videoID.get(position);
				if (null != video_Id && !video_Id.trim().equals("")) {
					Intent lVideoIntent = new Intent(null, Uri
							.parse(URL_PREFIX + video_Id),
							activity,
							OpenYouTubePlayerActivity.class);
					activity.startActivity(lVideoIntent);
				}
			}
		});

		return vi;
	}
	/**
	 * holds the list view compoents.
	 */
	class ViewHolder{
		TextView tv_Name;
		TextView search_Description;
		ImageView img_search;
		ImageView img_play;
	}
}
