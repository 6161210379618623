/*
 * Collects a user report (email, title, description, category and an optional photo or video) and
 * uploads it. onCreate fills the category spinner from the galleries whose URLs match a configured
 * pattern, and chooses photo, video or text mode from the intent extras. upload checks the email,
 * builds a DataUploadInfo and runs UploadPhotoTask, which calls the uploader off the UI thread
 * behind a progress dialog. The activity then finishes with RESULT_OK and a title and message in
 * the result intent, on failure as well as success, while closeActivity finishes with
 * RESULT_CANCELED.
 */
package com.syvotix.layout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.xml.loader.XmlDataLoaderProvider;
import com.syvotix.R;
import com.syvotix.cfg.ApplicationConfiguration;
import com.syvotix.service.ServicesProvider;
import com.syvotix.service.datauploader.IDataUploader;
import com.syvotix.service.datauploader.model.DataUploadInfo;
import com.syvotix.service.datauploader.model.DataUploadInfo.DataUploadInfoBuilder;
import com.syvotix.service.datauploader.model.DataUploadInfo.UploadType;
import com.syvotix.share.channellist.model.Galleries;
import com.syvotix.share.channellist.model.Gallery;
import com.syvotix.utils.ExceptionHelper;
import com.syvotix.utils.MappingHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UploadActivity extends AbstractActivity {

	public static final String PARAM_NAME_RESULT_MESSAGE = "resultMessage";
	public static final String PARAM_NAME_RESULT_TITLE = "resultTitle";
	/**
	 * Set by onCreate: PHOTO or VIDEO together with a path and a preview, otherwise TEXT with path
	 * left null.
	 */
	private DataUploadInfo.UploadType currentUploadType;
	private String path;
	
	/**
	 * Parallel to the spinner entries: the tag at each index belongs to the category name at the
	 * same index.
	 */
	private List<String> categoryTags;

	public UploadType getCurrentUploadType() {
		return currentUploadType;
	}

	private List<String> buildReportCategoriesList() throws Exception{
		List<String> categories = new ArrayList<String>();
		// Created before the remote load so that, if the load throws, upload still finds an empty
		// list.
		categoryTags = new ArrayList<String>();
		ApplicationConfiguration applicationConfiguration = ApplicationConfiguration.getInstance();
		Galleries galleries = XmlDataLoaderProvider.getLoaderFor(Galleries.class).loadData(applicationConfiguration.getStationMetadata().getUserGeneratedContent().getDownloadURL());
		if(galleries.getGalleries() != null && !galleries.getGalleries().isEmpty()){
			for(Gallery currentGallery : galleries.getGalleries()){
				// Only galleries whose URL matches the configured pattern are offered, and the
				// name and tag are added together to keep both lists aligned.
				if(Pattern.matches(applicationConfiguration.getReportCategoryUrlPattern(), currentGallery.getUrl())){
					categories.add(currentGallery.getName());
					// The tag is the URL text after the first "c="; for a URL ending in "?c=news"
					// the tag is "news".
					categoryTags.add(currentGallery.getUrl().substring(currentGallery.getUrl().indexOf("c=")+2, currentGallery.getUrl().length()));
				}
			}
		}
		return categories;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_form);
		Spinner tagsList = (Spinner) findViewById(R.id.spinnerReportTag);
		try {
			tagsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, buildReportCategoriesList()));
		} catch (Exception e) {
			ExceptionHelper.handleCriticalExceptionWithGenericMessage(e, this);
		}
		if (getIntent().getExtras() != null && getIntent().getExtras().getString(ReportActivity.INTENT_EXTRA_PHOTO_PATH) != null) {
			final String photoPath 		= getIntent().getExtras().getString(ReportActivity.INTENT_EXTRA_PHOTO_PATH);
			// The preview is decoded straight from the photo file.
			initialize(photoPath, BitmapFactory.decodeFile(photoPath), UploadType.PHOTO);
		} else if (getIntent().getExtras() != null && getIntent().getExtras().getString(ReportActivity.INTENT_EXTRA_VIDEO_PATH) != null) {
			// A video preview uses the media store's thumbnail for the file URI passed in the
			// extras.
			Bitmap videoThumbnail 		= loadVideoThumbnailBitmap((Uri)getIntent().getExtras().getParcelable(ReportActivity.INTENT_EXTRA_FILE_URI));
			initialize(getIntent().getExtras().getString(ReportActivity.INTENT_EXTRA_VIDEO_PATH), videoThumbnail, UploadType.VIDEO);
		} else {
			currentUploadType = UploadType.TEXT;
		}
	}

	protected void initialize(String path, Bitmap previewBitmap, UploadType uploadType) {
		final ImageView 	photo 			= (ImageView) findViewById(R.id.preview_image);
		photo.setImageBitmap(previewBitmap);
		photo.setVisibility(View.VISIBLE);
		currentUploadType 						= uploadType;
		this.path 								= path;
	}

	protected Bitmap loadVideoThumbnailBitmap(Uri videoFileUri) {
		final String videoFileUriText 			= videoFileUri.toString();
		// The media id is the URI's last path segment: a URI ending in "/42" gives id 42, and a
		// non-numeric segment makes parseInt throw.
		final int originalImageId 				= Integer.parseInt(videoFileUriText.substring(videoFileUriText.lastIndexOf("/") + 1, videoFileUriText.length()));
		return MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), originalImageId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}

	public void closeActivity(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void upload(View view) {
		final String authorEmail = MappingHelper.getTextOfEditText((EditText) findViewById(R.id.input_email));
		// The address must be 1 to 256 allowed characters, an @, a label starting with a letter or
		// digit, and at least one further dot-separated label; on mismatch the field is marked red
		// and focused and nothing is uploaded.
		if(!Pattern.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+", authorEmail)){
			final EditText 	inputEmail 	= (EditText) findViewById(R.id.input_email);
			inputEmail.setBackgroundResource(R.drawable.textfield_selected_red);
			inputEmail.requestFocus();
		}else {
			final String 	description 	= MappingHelper.getTextOfEditText((EditText) findViewById(R.id.input_description));
			final String 	title 	= MappingHelper.getTextOfEditText((EditText) findViewById(R.id.input_title));
			
	        Spinner s = (Spinner) findViewById(R.id.spinnerReportTag);
	        
			// For an ArrayAdapter, the selected item id equals its position, which indexes
			// categoryTags. Without categories there is no tag, and the upload fails.
			final String tags 	= categoryTags.isEmpty() ? null : categoryTags.get((int) s.getSelectedItemId());
			final DataUploadInfo dataUploadInfo = new DataUploadInfoBuilder()
				.setDescription(description)
				.setEmail(authorEmail)
				.setPath(path)
				.setTags(tags)
				.setTitle(title)
				.setType(currentUploadType)
				.getDataUploadInfo();
			final UploadPhotoTask task = new UploadPhotoTask();
			task.execute(dataUploadInfo);
		}
	}

	private final class UploadPhotoTask extends AsyncTask<DataUploadInfo, Object, Pair<String, String>> {
		ProgressDialog progressDialog;
		@Override
		protected Pair<String, String> doInBackground(DataUploadInfo... params) {
			Pair<String, String> resultPair;
			try{
				resultPair 	= ServicesProvider.getService(IDataUploader.class).uploadData(params[0]);
			} catch(Exception e) {
				// On failure the message is chosen by upload type and returned as an error title
				// and message, so the result intent is built the same way as on success.
				int errorMessageId = 0;
				switch (currentUploadType) {
				case PHOTO:
					errorMessageId = R.string.error_send_photo;
					break;
				case VIDEO:
					errorMessageId = R.string.error_send_video;
					break;
				case TEXT:
					errorMessageId = R.string.error_send_text;
					break;
				default:
					break;
				}
				ExceptionHelper.handleNotCriticalException(e, errorMessageId, false, UploadActivity.this);
				resultPair 	= new Pair<String, String>(getString(R.string.error), getString(errorMessageId));
			}
			return resultPair;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(UploadActivity.this);
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.uploading));
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Pair<String, String> result) {
			progressDialog.dismiss();
			final Intent intent = new Intent();
			intent.putExtra(PARAM_NAME_RESULT_TITLE, result.first);
			intent.putExtra(PARAM_NAME_RESULT_MESSAGE, result.second);
			// RESULT_OK is set in both outcomes; the caller tells success from failure by the
			// title and message extras.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
