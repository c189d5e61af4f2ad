/*
 * Builds one pager page per photo entry. Each page shows a progress view while a background job
 * downloads its photo and mask into a cache folder, recolors the photo with the controller's
 * current color into a result file, and then displays that file. Jobs run one at a time on a
 * single-thread executor, and their results and errors are posted back to the UI thread to update
 * the page's views. Per-page state is kept in a PremaskedDetails per position and reused when the
 * pager recreates a page.
 */
package com.evvotec.android.screens.premask.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.viewpagerindicator.IconPagerAdapter;
import com.evvotec.android.R;
import com.evvotec.android.Utils.AppConstant;
import com.evvotec.android.Utils.ColorReplace;
import com.evvotec.android.Utils.CommonUtils;
import com.evvotec.android.Utils.Download;
import com.evvotec.android.Utils.LoggingFunctions;
import com.evvotec.android.customviews.CustomImageView;
import com.evvotec.android.customviews.CustomTextView;
import com.evvotec.android.screens.premask.PremaskFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PremaskPagerAdapter extends PagerAdapter implements IconPagerAdapter, CustomImageView.OnImageViewListener {

	private PremaskFragment mPremaskFregment;
	private ArrayList<String> photoUrls;
	private ArrayList<String> maskUrls;

	/**
	 * The index is the page position. The controller's share action reads outputFileName from the
	 * entry at the current item.
	 */
	public ArrayList<PremaskedDetails> premaskedList = new ArrayList<PremaskedDetails>();
	
	ThreadPoolExecutor executor;
	/**
	 * At most 200 jobs can wait. Past that, execute is rejected by the executor's default policy
	 * with a RejectedExecutionException.
	 */
	final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(200); 

	public PremaskPagerAdapter(PremaskFragment fragment,ArrayList<String> photoUrls,ArrayList<String> maskUrls) {
		this.mPremaskFregment = fragment;
		this.photoUrls = photoUrls;
		this.maskUrls = maskUrls;
		 executor = new ThreadPoolExecutor(1, // core thread pool size
	                1, // maximum thread pool size
	                10, // keep-alive time for idle threads
	                TimeUnit.SECONDS, queue);
		 // The keep-alive applies to the one core thread too, so an adapter left idle holds no thread.
		 executor.allowCoreThreadTimeOut(true);
		 
		 // Clears the cache folder of files that no current photo or mask entry refers to, so
		 // files from earlier lists do not build up.
		 File file = new File(AppConstant.premaskedOriginalImageFolderPath);
			
			if(!file.exists()){
				file.mkdir();
			}else{
				String[] imagesDownloaded =  file.list();
				ArrayList<String> allURLs = new ArrayList<String>();
				allURLs.addAll(photoUrls);
				allURLs.addAll(maskUrls);
				
				// delete cached images that no current URL refers to
				for(String s : imagesDownloaded){
					boolean stillUsed = false;
					for(String urlAvailable : allURLs){
						// Cached files are matched by the last path segment, so an entry ending in
						// "/img/room.jpg" keeps "room.jpg".
						String[] urlSplit =  urlAvailable.split("/");
						String urlFileName = urlSplit[urlSplit.length-1] ;
						if(urlFileName.equals(s)){
							stillUsed = true;
							break;
						}
					}
					if(!stillUsed){
						// The folder path is joined without a separator, so it must already end
						// with one. The same holds for the paths built in instantiateItem.
						new File(AppConstant.premaskedOriginalImageFolderPath+s).delete();
					}
				}
			}
	}

	@Override
	public int getCount() {
		// Page count comes from photoUrls; maskUrls must be at least as long, since it is read at the same
		// index.
		return photoUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.selector_ic_page_indicator;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	
		((ViewPager)container).removeView((LinearLayout)object);
		// Clearing the bitmap releases the page's image. Removing the runnable drops the job only
		// if it is still waiting, and a job that is already running carries on.
		premaskedList.get(position).customImageView.setImageBitmap(null);
		executor.remove(premaskedList.get(position).runnable);
		
	}



	@Override
	public void onImageLoadingCompleted(int id, Drawable drawable) {
		
		
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		View convertedView = null;
	
		// The first time a position is built, its details are created and appended. After that,
		// the stored view is reused and the same job is queued again.
		if(premaskedList.size()<=position){
			convertedView	= View.inflate(mPremaskFregment.getActivity(),R.layout.inspiration_pager_view,null);
			PremaskedDetails premaskedDetails = new PremaskedDetails();
			final CustomImageView customImageView = ((CustomImageView)convertedView.findViewById(R.id.inspiration_image_view));
			customImageView.setCornerRadius(mPremaskFregment.getActivity().getResources()
					.getDimensionPixelSize(R.dimen.selected_color_corner_radius));
			customImageView.setDrawingCacheEnabled(true);
			View progressView = convertedView.findViewById(R.id.inspiration_page_loading_view);

			premaskedDetails.convertedView = convertedView;
			premaskedDetails.customImageView = customImageView;
			premaskedDetails.progressView = progressView;

			String parentDirectory = AppConstant.premaskedOriginalImageFolderPath;
			String resultDirectory = AppConstant.premaskedResultImageFolderPath;

			File parentDir = new File(parentDirectory);
			if(!parentDir.exists()){
				parentDir.mkdirs(); 
			}
			
			File resultDir = new File(resultDirectory);
			
			if(!resultDir.exists()){
				resultDir.mkdirs(); 
			}

			String[] photoUrlParts = photoUrls.get(position).split("/");
			String photoFilePath  = parentDirectory+photoUrlParts[photoUrlParts.length-1] ;
			File photoFile = new File(photoFilePath );

			String[] maskUrlParts = maskUrls.get(position).split("/");
			String maskFilePath  = parentDirectory+maskUrlParts[maskUrlParts.length-1] ;
			new File(maskFilePath );

			// The four entries are the photo source, photo cache path, mask source and mask cache
			// path, in that order. The worker reads them in pairs and uses indices 1 and 3.
			premaskedDetails.downlodURLsWithName.add(photoUrls.get(position));
			premaskedDetails.downlodURLsWithName.add(photoFilePath);
			premaskedDetails.downlodURLsWithName.add(maskUrls.get(position));
			premaskedDetails.downlodURLsWithName.add(maskFilePath);
			// A photo cached as "room.jpg" gets its result written to "result_room.jpg" in the
			// result folder.
			premaskedDetails.outputFileName = resultDirectory+"result_"+photoFile.getName()+"";
			premaskedList.add(premaskedDetails);

			// The image stays hidden until premaskedProcessCompleted swaps it in. The empty text
			// clears any earlier error message.
			progressView.setVisibility(View.VISIBLE);
			customImageView.setVisibility(View.GONE);
			setProgressText(progressView,"");

			premaskedDetails.runnable = new PremaskImageDownload(this, premaskedDetails);
			executor.execute(premaskedDetails.runnable);
		}else{
			PremaskedDetails premaskedDetails = premaskedList.get(position);
			setProgressText(premaskedDetails.progressView,"");
			convertedView = premaskedDetails.convertedView;
			premaskedDetails.progressView.setVisibility(View.VISIBLE);
			premaskedDetails.customImageView.setVisibility(View.GONE);
			// Re-queuing skips downloads whose files already exist but always recolors again, so a
			// reused page picks up the color in effect at that time.
			executor.execute(premaskedDetails.runnable);
		}

		((ViewPager)collection).addView(convertedView, 0);

		return convertedView;

	}


	private void setProgressText(View view ,String text){
		CustomTextView progressText = (CustomTextView) view.findViewById(R.id.progress_text_view);	
		progressText.setText(text);
	}

	/**
	 * This runs on the UI thread. If the result file cannot be opened, the error is only logged
	 * and the page shows no image.
	 */
	public void premaskedProcessCompleted(PremaskedDetails premaskedDet){
		try {
			premaskedDet.progressView.setVisibility(View.GONE);
			premaskedDet.customImageView.setVisibility(View.VISIBLE);

			premaskedDet.customImageView.setImageBitmap(CommonUtils.decodeUri(premaskedDet.customImageView.getContext(), premaskedDet.outputFileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void premaskedProcessInterruptedDueToInternet(PremaskedDetails premaskedDet){
		// Only the progress text changes, and the progress view stays visible with the message.
		setProgressText(premaskedDet.progressView,mPremaskFregment.getString(R.string.premasked_image_interrupted_internet));

	}

	public void premaskedProcessInterruptedDueToImageIssue(PremaskedDetails premaskedDet){
		setProgressText(premaskedDet.progressView,mPremaskFregment.getString(R.string.premasked_image_interrupted_currupted_image));
	}

	private class PremaskImageDownload implements Runnable{

		PremaskedDetails premaskedDet;
		PremaskPagerAdapter mAdapter;
		public PremaskImageDownload(PremaskPagerAdapter adapter, PremaskedDetails details) {
			premaskedDet  = details;
			mAdapter = adapter;

		}

		protected void doInBackground() {
			if(premaskedDet != null){
			ArrayList<String> urls = premaskedDet.downlodURLsWithName;
			// Each step handles one pair of a source entry and its local cache path.
			for(int i=0;i<urls.size();i+=2){

				File file = new File(urls.get(i+1));

				// An existing file is taken as a finished download and reused without fetching
				// again.
				if(!file.exists()){
					
					try {
						
						Download.DownloadFile(urls.get(i), urls.get(i+1));
						
					} catch (Exception e) {
						
						e.printStackTrace();
						
						// A partial file is deleted so that the existence check does not take it
						// as cached next time.
						if(file.exists()){
							file.delete();
						}
						
						// The UI update is posted only while the fragment is still attached to an
						// activity.
						if(mPremaskFregment !=null && mPremaskFregment.getActivity() !=null){
							mPremaskFregment.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									mAdapter.premaskedProcessInterruptedDueToInternet(premaskedDet);

								}
							});
						}
						// Stopping here skips recoloring, so the page keeps its progress view
						// showing the network message.
						return;
					}
				}
			}

			try {
				// The color is read from the controller at this moment and not when the job was
				// created.
				ColorReplace.preMasked(urls.get(1), urls.get(3), premaskedDet.outputFileName, mPremaskFregment.getController().getColorPicker().color_value);
				LoggingFunctions.syso("Image processing completed : ");
				mPremaskFregment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						mAdapter.premaskedProcessCompleted(premaskedDet);

					}
				});
			} catch (Exception e) {
				e.printStackTrace();

				// Both cached inputs are deleted so that the next run of this job downloads them
				// again rather than reusing a file that may be bad.
				File photoFile = new File(urls.get(1));
				File maskFile = new File(urls.get(3));
				if(photoFile.exists()){
					photoFile.delete();
				}
				if(maskFile.exists()){
					maskFile.delete();
				}
				if(mPremaskFregment !=null && mPremaskFregment.getActivity() !=null){
					mPremaskFregment.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							mAdapter.premaskedProcessInterruptedDueToImageIssue(premaskedDet);

						}
					});
				}

			}

			}
			
		}

		protected void onPostExecute(String result) {
			
		}

		@Override
		public void run() {
			doInBackground();
		}

	}

	public class PremaskedDetails{
		/**
		 * The runnable is kept so that destroyItem can remove it from the queue and
		 * instantiateItem can queue it again.
		 */
		public Runnable runnable;
		public String outputFileName;
		public View convertedView;
		public CustomImageView customImageView;
		public View progressView;
		public ArrayList<String> downlodURLsWithName = new ArrayList<String>();
	}
}
