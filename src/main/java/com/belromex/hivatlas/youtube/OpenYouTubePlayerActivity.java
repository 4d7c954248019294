package com.belromex.hivatlas.youtube;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belromex.hivatlas.main.R;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plays a YouTube video full screen. The intent's data is "ytv://" and the video id; the
 * video's streams are asked from YouTube's get_video_info, and the best one that a VideoView
 * plays is chosen by its Format id.
 */
public class OpenYouTubePlayerActivity extends Activity {

	private static final String VIDEO_INFO_URL = "http://www.youtube.com/get_video_info?video_id=";

	private static final String NO_STREAM_MSG = "This video cannot be played.";
	private final String OK = "OK";

	/**
	 * The formats a VideoView plays, best first: MP4 720p, MP4 360p, 3GP 240p, 3GP 144p.
	 */
	private static final int[] PLAYABLE_FORMATS = { 22, 18, 36, 17 };

	private VideoView videoView;

	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		dialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
		new StreamLookup().execute(new VideoId(getIntent().getData().getAuthority()));
	}

	/**
	 * Returns the address of the video's best playable stream, or null when the request fails,
	 * YouTube refuses the id or no stream is playable.
	 */
	private class StreamLookup extends AsyncTask<VideoId, Void, Uri> {

		@Override
		protected Uri doInBackground(VideoId... params) {
			try {
				// The answer is a query string; its stream map holds one query string per stream.
				Uri info = Uri.parse("?" + EntityUtils.toString(new DefaultHttpClient().execute(
						new HttpGet(VIDEO_INFO_URL + params[0].getId())).getEntity()));
				if (!"ok".equals(info.getQueryParameter("status"))) {
					return null;
				}
				ArrayList<Format> formats = new ArrayList<Format>();
				ArrayList<String> urls = new ArrayList<String>();
				for (String stream : info.getQueryParameter("url_encoded_fmt_stream_map").split(",")) {
					Uri streamInfo = Uri.parse("?" + stream);
					formats.add(new Format(streamInfo.getQueryParameter("itag")));
					urls.add(streamInfo.getQueryParameter("url"));
				}
				for (int id : PLAYABLE_FORMATS) {
					int index = formats.indexOf(new Format(id));
					if (index >= 0) {
						return Uri.parse(urls.get(index));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Uri stream) {
			dialog.dismiss();
			if (stream != null) {
				videoView.setVideoURI(stream);
				videoView.start();
				return;
			}
			AlertDialog.Builder alertbox = new AlertDialog.Builder(OpenYouTubePlayerActivity.this);
			alertbox.setMessage(NO_STREAM_MSG);
			alertbox.setCancelable(false);
			alertbox.setNeutralButton(OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int which) {
					finish();
				}
			});
			alertbox.show();
		}
	}
}
