/*
 * Shows the saved patterns as a vertical list and deletes one after the user confirms. The shared
 * PatternState.savedPaths list holds entry names. loadPathList joins each name with the pattern
 * directory into pathList, which the adapter displays. Confirming removes the directory tree from
 * disk, drops the entry from savedPaths by position, rebuilds the list and tells the host listener
 * the deleted path. savedPaths is written to and restored from the instance state under the key
 * sdList.
 */
package app.pattern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.PatternLayoutIds;
import app.res.PatternStringIds;
import app.res.PatternViewIds;

import java.io.File;
import java.util.ArrayList;

public class PatternDeleteFragment extends Fragment {
    public Context context;
    public ArrayList<String> pathList = new ArrayList<String>();

    public RecyclerView recyclerView;
    public PatternDeleteAdapter adapter;

    public RecyclerView.LayoutManager layoutManager;
    public PatternHost.Listener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring replaces whatever PatternState held, so a recreated fragment rebuilds its
            // rows from the saved names.
            PatternState.savedPaths = savedInstanceState.getStringArrayList("sdList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(PatternLayoutIds.fragment_pattern_delete, container, false);
        this.context = rootView.getContext();
        this.recyclerView = rootView.findViewById(PatternViewIds.my_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);

        // pathList must be filled before the adapter is built, because the adapter keeps a
        // reference to this same list.
        loadPathList();
        adapter = new PatternDeleteAdapter(context, this.pathList);

        adapter.setOnItemClickListener(new PatternDeleteAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The path is read from the adapter's current list. The position is passed on too,
                // so the matching savedPaths entry can be removed.
                String path = PatternDeleteFragment.this.adapter.paths.get(position);
                showDeleteConfirm(path, position);
            }
        });
        recyclerView.setAdapter(adapter);

        rootView.findViewById(PatternViewIds.button_pattern_online_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("sdList", PatternState.savedPaths);
    }

    public void setListener(PatternHost.Listener listener) {
        this.listener = listener;
    }

    public void loadPathList() {
        // Clearing first stops repeated calls from piling up duplicates. The same ArrayList
        // instance is kept, so the adapter's reference stays valid.
        this.pathList.clear();
        if (PatternState.savedPaths != null && PatternState.savedPaths.size() > 0) {
            for (int i = 0; i < PatternState.savedPaths.size(); i++) {
                // getPatternDir is called with an empty root, so the entry name is joined to the
                // pattern directory itself. For an entry x, that gives the files folder, then
                // /pattern/x. Each call also tries to create that directory.
                this.pathList.add(PatternDetailFragment.getPatternDir(getActivity(), "") + "/" + PatternState.savedPaths.get(i));
            }
        }
    }

    public final void showDeleteConfirm(final String path, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        builder.setMessage(getString(PatternStringIds.save_image_lib_save_image_message));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(path);
                // deleteRecursively returns the result of deleting the top directory, so the list
                // is updated only when that directory is actually gone.
                if (file.exists() && PatternDeleteFragment.deleteRecursively(file)) {
                    // Removing by position relies on pathList and savedPaths sharing one order,
                    // which holds because loadPathList builds one from the other index by index.
                    PatternState.savedPaths.remove(position);
                    loadPathList();
                    PatternDeleteFragment.this.adapter.setPaths(PatternDeleteFragment.this.pathList);
                    PatternDeleteFragment.this.adapter.notifyDataSetChanged();

                    // setListener must have been called before a delete is confirmed.
                    PatternDeleteFragment.this.listener.onPatternDeleted(path);
                }
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Children are deleted depth first so each directory is empty by the time its own delete runs.
     * Results for the children are ignored, and only the outcome for parent is returned.
     */
    public static boolean deleteRecursively(File parent) {
        if (parent.isDirectory()) {
            File[] children = parent.listFiles();
            int count = children.length;
            for (int i = 0; i < count; i++) {
                deleteRecursively(children[i]);
            }
        }
        return parent.delete();
    }
}
