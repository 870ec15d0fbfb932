/*
 * Lists saved drafts in a RecyclerView fed by DraftAdapter and shows emptyView when the adapter
 * has no items. Tapping a draft opens it in TextAnimePreviewActivity and closes this screen.
 * Long-pressing asks for confirmation; confirming removes the draft from DraftCache, clears cached
 * files whose names start with the audio file name without its extension, reloads the list and
 * rechecks whether it is empty.
 */
package com.dalmeren.func;

import app.resources.DraftCache;
import app.util.FileUtils2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmeren.anime.entity.Anime;
import com.dalmeren.api.AppDirs;
import com.dalmeren.func.adapter.DraftAdapter;
import com.dalmeren.func.statusbar.PromptDialog;

public class DraftActivity extends BaseActivity {
	
	TextView emptyView;
	RecyclerView draftList;
	private DraftAdapter adapter;
	private void onItemClick(int position, Anime anime) {
		TextAnimePreviewActivity.startWithAnime(this, anime);
		this.finish();
	}

	private void onItemLongClick(int position, Anime anime) {
		// The dialog callback passes the dialog and whether deletion was confirmed on to
		// onDeleteConfirmed.
		PromptDialog dialog = new PromptDialog(DraftActivity.this.activity, "是否删除？", (dlg, confirmed) -> DraftActivity.this.onDeleteConfirmed(anime, dlg, confirmed));
		dialog.setCancelText("取消").setSubmitText("确定").setTitleText("提示");
		dialog.show();
	}
	
	public static void start(Context activity) {
		Intent intent = new Intent(activity, DraftActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
		this.showTitle("草稿箱", true);

		
		emptyView = (TextView) this.findViewById(R.id.emptyView);
		this.draftList = (RecyclerView) this.findViewById(R.id.draftRecycler);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
		this.draftList.setLayoutManager(manager);
		this.draftList.addItemDecoration(new DraftItemSpacingDecoration(this));
		this.adapter = new DraftAdapter(this);
		this.adapter.setOnItemClickListener((position, anime) -> DraftActivity.this.onItemClick(position, anime));

		this.adapter.setOnItemLongClickListener((position, anime) -> DraftActivity.this.onItemLongClick(position, anime));

		this.draftList.setAdapter(this.adapter);
		// Checked once after attaching the adapter; later it is updated only through
		// onDeleteConfirmed.
		updateEmptyView(adapter.getItemCount() == 0);
	}

	private void onDeleteConfirmed(Anime anime, Dialog dialog, boolean needDelete) {
		// The dialog is dismissed on either answer; only a confirmed answer deletes anything.
		dialog.dismiss();
		if (needDelete) {
			DraftCache.getInstance().removeDraft(anime);
			AppDirs.getInstance().clearCacheByPrefix(FileUtils2.getFileNameWithoutExtension(anime.getAudioPath()));
			// Reloading after removal from the cache makes the item count reflect the deletion
			// before the empty check.
			adapter.reload();
			updateEmptyView(adapter.getItemCount() == 0);
		}
	}

	private void updateEmptyView(boolean isEmpty) {
		emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}
}
