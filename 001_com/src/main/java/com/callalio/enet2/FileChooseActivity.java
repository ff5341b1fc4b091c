/*
 * Browses the file system in a grid, starting from a folder the caller gives. Tapping a folder,
 * including the '..' entry for the parent, lists that folder; tapping a file broadcasts its path
 * and closes the screen. show refills the shared files list that FileAdapter reads, putting the
 * parent first and the children after it.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalio.im.base.Config;
import com.callalio.im.common.CommonFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file for ChatActivity: folders open, a file is handed back by the broadcast
 * com.callalio.im.file_select (extra "file"), or com.callalio.file_select when UploadChoiceAty
 * asked ("from" 1). Starts in the "path" extra, else the SD card's root.
 */
public class FileChooseActivity extends Activity {
	private TextView m_tvPath;
	private GridView m_gvFiles;
	/**
	 * The folder being shown; FileAdapter compares each row with this folder's parent to label the
	 * '..' entry.
	 */
	private File current;
	private final List<File> files = new ArrayList<File>();
	private final FileAdapter adapter = new FileAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonFunction.hideTitleBar(this);
		setContentView(R.layout.chat_filechooser);
		m_tvPath = (TextView) findViewById(R.id.tvPath);
		m_gvFiles = (GridView) findViewById(R.id.gvFileChooser);
		m_gvFiles.setAdapter(adapter);
		m_gvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index into files, which show rebuilt in display order.
				File file = files.get(position);
				if (file.isDirectory()) {
					show(file);
				} else {
					// "from" 1: UploadChoiceAty asked, which listens on its own action; else ChatActivity
					Intent intent = new Intent(getIntent().getIntExtra("from", 0) == 1
							? "com.callalio.file_select" : "com.callalio.im.file_select");
					intent.putExtra("file", file.getPath());
					sendBroadcast(intent);
					finish();
				}
			}
		});
		String path = getIntent().getStringExtra("path");
		show(new File(path != null ? path : Config.sdCardPath));
	}

	private void show(File dir) {
		current = dir;
		m_tvPath.setText(dir.getPath());
		files.clear();
		// A root folder has no parent, so it gets no '..' row.
		if (dir.getParentFile() != null)
			files.add(dir.getParentFile());
		// listFiles returns null for a folder it cannot read; the list then holds only the parent
		// row.
		File[] list = dir.listFiles();
		if (list != null) {
			// File sorts by path name, so entries come in name order, with folders and files
			// mixed.
			Arrays.sort(list);
			files.addAll(Arrays.asList(list));
		}
		// The grid redraws from files only after this call.
		adapter.notifyDataSetChanged();
	}

	private class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.chat_filechooser_gridview_item, parent, false);
			File file = files.get(position);
			((TextView) convertView.findViewById(R.id.tvFileName)).setText(
					file.equals(current.getParentFile()) ? ".." : file.getName());
			((ImageView) convertView.findViewById(R.id.imgFileIcon)).setImageResource(
					file.isDirectory() ? R.drawable.chat_wenjianjia : R.drawable.chat_wenjian);
			return convertView;
		}
	}
}
