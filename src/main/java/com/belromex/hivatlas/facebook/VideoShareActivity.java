/*
 * Lets the user choose a video from the camera, the gallery or a YouTube link read from the
 * clipboard, preview it in a VideoView, and hand it to PostOnWall for posting on a background
 * thread. onActivityResult records the choice in the static fields mVideoPath, isYoutube and
 * playUri. The play and post button handlers read those fields, so a choice must be made first;
 * otherwise they show a toast. isYoutube decides both how the path is played and which PostOnWall
 * method posts it.
 */
package com.belromex.hivatlas.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.belromex.hivatlas.main.R;

import java.io.File;

public class VideoShareActivity extends Activity {
   
	/**
	 * Request codes passed to startActivityForResult; each one selects a branch in
	 * onActivityResult.
	 */
	static final int RESULT_LOAD_VIDEO = 0;
	static final int CAMERA_VIDEO_RESULT_CODE = 1;
	static final int RESULT_YOU_TUBE_VIDEO = 2;
	/**
	 * Static, so it outlives this activity instance, and isYoutube with it.
	 */
	public static String mVideoPath = null;
	/**
	 * Content Uri of the last gallery or camera pick, set together with mVideoPath; a YouTube pick
	 * leaves it as it was.
	 */
	public static Uri playUri;
	private ImageView imageThumbnail;
	private VideoView videoView;
	private Button choose_vid, post_video, play_video;
	private PostOnWall post;
	private ProgressDialog dialog;
	String[] videoFileList;
	/**
	 * When true, mVideoPath holds clipboard text rather than a file path, which changes playback,
	 * skips the size limit and selects postYoutubeVideo.
	 */
	public static boolean isYoutube = false;
	View view;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_share);
		

		post = new PostOnWall(this);
		choose_vid = (Button) findViewById(R.id.choose_video);
		post_video = (Button) findViewById(R.id.post_video);
		play_video = (Button) findViewById(R.id.play);
		imageThumbnail = (ImageView) findViewById(R.id.thumbnail);
		videoView = (VideoView) findViewById(R.id.videoView);
		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
		play_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoPath != null) {
					videoView.setVisibility(View.VISIBLE);
					imageThumbnail.setVisibility(View.GONE);
					
					// Each handler highlights its own button with bar_btn and resets the other two
					// to bar_unselect_btn.
					choose_vid.setBackgroundResource(R.drawable.bar_unselect_btn);
					post_video.setBackgroundResource(R.drawable.bar_unselect_btn);
					play_video.setBackgroundResource(R.drawable.bar_btn);
					
					if (isYoutube) {
						
						// For a YouTube choice, the suffix "=/0/0/0/video.3gp" is appended to the
						// clipboard text before it is parsed as a Uri.
						videoView.setVideoURI(Uri.parse(mVideoPath+"=/0/0/0/video.3gp"));
						
					} else{
						videoView.setVideoURI(Uri
								.parse(mVideoPath));
						
					}
					videoView.start();
				} else
					Toast.makeText(VideoShareActivity.this,
							"Please select video to play.", Toast.LENGTH_SHORT).show();

			}
		});
		choose_vid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				choose_vid.setBackgroundResource(R.drawable.bar_btn);
				post_video.setBackgroundResource(R.drawable.bar_unselect_btn);
				play_video.setBackgroundResource(R.drawable.bar_unselect_btn);
				// Playback is stopped before the chooser opens, so the preview doesn't keep
				// running behind the dialog.
				videoView.stopPlayback();
				final CharSequence[] items = { "Camcoder", "Gallery","YouTube", "None" };

				AlertDialog.Builder builder = new AlertDialog.Builder(VideoShareActivity.this);
				builder.setTitle("Choose Video");
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
				        
				        // The index follows the items array: 0 starts camera capture, 1 opens the
				        // gallery picker, 2 starts the YouTube flow, and 3 ("None") falls to
				        // default and does nothing.
				        switch (item) {
						case 0:
							Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
							startActivityForResult(intent,
									CAMERA_VIDEO_RESULT_CODE);
							break;
						case 1:

							Intent i = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

							i.setType("video/*");
							
							startActivityForResult(i, RESULT_LOAD_VIDEO);
							break;
						case 2:
							// The OK button opens a fixed watch URL with RESULT_YOU_TUBE_VIDEO.
							// When the user returns, onActivityResult reads whatever is on the
							// clipboard.
							if (isOnline()) {
								AlertDialog.Builder instruction = new AlertDialog.Builder(
										VideoShareActivity.this);
								instruction.setTitle("Instructions:");
								instruction.setMessage(R.string.instruction_msg);
								instruction
										.setNeutralButton(
												"OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														startActivityForResult(
																new Intent(
																		Intent.ACTION_VIEW,
																		Uri.parse("http://www.youtube.com/watch?v=cxLG2wtE7TM")),
																RESULT_YOU_TUBE_VIDEO);

													}
												});
								instruction.show();
							} else {
								Toast.makeText(VideoShareActivity.this,
										"No internet connection found.",
										Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
				        
				        
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
		});
		post_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				choose_vid.setBackgroundResource(R.drawable.bar_unselect_btn);
				post_video.setBackgroundResource(R.drawable.bar_btn);
				play_video.setBackgroundResource(R.drawable.bar_unselect_btn);
				videoView.stopPlayback();
				if (mVideoPath != null) {
					if (isYoutube) {
						vPost();
					} else {
						// File.length() is in bytes, so dividing by 1024 gives KB. For example,
						// 3,900,000 bytes gives 3808 and posts, while 4,200,000 gives 4101 and
						// shows the toast. A missing file has length 0 and passes.
						File file = new File(mVideoPath);
						long size = file.length() / 1024;
						if (size < 4000) {
							vPost();
						} else
							Toast.makeText(
									VideoShareActivity.this,
									"Please select video less than 4 Mb",
									Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(VideoShareActivity.this,
							"Please select video to post.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_LOAD_VIDEO:
			// A cancelled pick or null data leaves the earlier choice in place.
			if (resultCode == RESULT_OK && null != data) {
				Uri selectedVideo = data.getData();
				
				String[] filePathColumn = { MediaStore.Video.Media.DATA };

				// The picked content Uri is resolved through the MediaStore DATA column to a file
				// path, because playback, the size check and postVideo all use that path.
				Cursor cursor = getContentResolver().query(selectedVideo,
						filePathColumn, null, null, null);
				// A video that the provider does not find leaves the earlier choice.
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							mVideoPath = cursor.getString(columnIndex);
							videoThumbnail(mVideoPath);
							// Resetting the flag makes a local pick replace an earlier YouTube
							// choice.
							isYoutube = false;
							playUri = selectedVideo;
						}
					} finally {
						cursor.close();
					}
				}
			}
			break;
		case CAMERA_VIDEO_RESULT_CODE:
			if (resultCode == RESULT_OK && null != data) {
				Uri videoUri = data.getData();
				if (videoUri != null) {
					Cursor cursor = getContentResolver()
							.query(videoUri,
									new String[] { android.provider.MediaStore.Video.Media.DATA },
									null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								// Index 0 is DATA, the only column in the projection.
								mVideoPath = cursor.getString(0);
								videoThumbnail(mVideoPath);
								isYoutube = false;
								playUri = videoUri;
							}
						} finally {
							cursor.close();
						}
					}
				}
			}
			break;
		case RESULT_YOU_TUBE_VIDEO:
			// resultCode is not checked here, so returning from the viewer in any way reads the
			// clipboard.
			System.out.println("=RESULT_YOU_TUBE_VIDEO==" + requestCode + "==="
					+ resultCode);
			// The YouTube link is expected to have been copied to the clipboard
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clipText = clipboard.getText();
			// Any clipboard text becomes mVideoPath, whether or not it is a link. An empty
			// clipboard keeps the earlier choice.
			if (clipText != null) {
				String pasteData = clipText.toString();
				mVideoPath = pasteData;
				isYoutube = true;
			}
			break;
		}
	}

	/**
	 * Hides the VideoView that the play button shows and brings back the ImageView in its place.
	 */
	public void videoThumbnail(String path) {
		videoView.setVisibility(View.GONE);
		imageThumbnail.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false when there is no active network (null info); connecting counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Shows an indeterminate, non-cancelable progress dialog, then posts on a new thread so the
	 * network call stays off the UI thread. The dialog is passed to PostOnWall; nothing in this
	 * class dismisses it.
	 */
	void vPost() {

		if (isOnline()) {

			dialog = ProgressDialog.show(VideoShareActivity.this, "Facebook",
					"Uploading video...", true, false);
			// Created on the UI thread so the worker can signal it once posting ends.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

				}
			};
			Thread checkUpdate = new Thread() {
				public void run() {
					try {
						// The static fields are read when the thread runs, not when vPost is
						// called.
						if (isYoutube) {
							post.postYoutubeVideo(mVideoPath, dialog);
						} else
							post.postVideo(mVideoPath, dialog);
					} catch (Exception e) {
						// Exceptions are printed and swallowed, so the handler message below is
						// still sent after a failure.
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			};
			checkUpdate.start();
		} else {
			Toast.makeText(VideoShareActivity.this,
					"No internet connection found.", Toast.LENGTH_SHORT).show();
		}

	}
}
