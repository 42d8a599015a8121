/*
 * Shows every loaded group in a grid. The constructor snapshots the groups and show attaches the
 * adapter, so show must follow construction.
 */
package org.tellerel.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dradelor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.tellerel.AlbumActivity;
import org.tellerel.adapter.GroupsAdapter;
import org.tellerel.model.PictureGroup;

public class GroupsPage extends BasePage {
	final String TAG = "Dirs";

	List<PictureGroup> groups = new ArrayList<PictureGroup>();
	public GroupsPage(AlbumActivity activity) {
		super(activity);		
		// Copying through a HashSet makes the list order follow hashing, not the cursor's sort by
		// bucket name.
		Set<PictureGroup> set = new HashSet<PictureGroup>();
		set.addAll(activity.getDataRepos().getPgMap().values());
		
		groups.clear();
		groups.addAll(set);
	}

	@Override
	public View initContentView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.album_groups, null);
	}

	@Override
	public void show() {
		GridView gridView=(GridView) contentView.findViewById(R.id.gridView);
		GroupsAdapter adapter = new GroupsAdapter(activity, groups);
		gridView.setAdapter(adapter);
	}
}
