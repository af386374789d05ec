/*
 * Lists the plain files of one subfolder under Config.SDCARD_PATH in a two-column grid and opens a
 * file when its row is tapped. newInstance stores the subfolder in the arguments and the context
 * in a static field; onCreateView inflates the layout, then initRecyclerView sets up the grid and
 * setRecyclerAdapter fills myfilesArrayList through GetFilesFromSD before toggling the empty-state
 * view and attaching a FileAdapter. The view, recycler, context and empty-state layout are static,
 * so every instance shares them, and mContext must be set through newInstance before onCreateView
 * runs.
 */
package com.garvalin.edusensenote.home.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.home.adapter.FileAdapter;
import com.garvalin.edusensenote.home.models.Myfiles;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.utils.MainFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("StaticFieldLeak")
public class FilesFragment extends Fragment implements ClickListener {

    private static String TAG = FilesFragment.class.getSimpleName();
    static View view;

    static Edusense aClass;
    static RecyclerView recyclerView;

    File file;
    /**
     * GetFilesFromSD swaps in a new list, so the adapter and onItemClicked must both read this
     * field after that call.
     */
    ArrayList<Myfiles> myfilesArrayList = new ArrayList<>();
    static FilesFragment filesFragment;
    static Context mContext;
    static LinearLayout lyt_not_found;
    FileAdapter filesAdapter;


    /**
     * Every call replaces the shared static instance and context, affecting any fragment already
     * created.
     */
    public static Fragment newInstance(Context context, String subfolder) {

        filesFragment = new FilesFragment();
        mContext = context;

        Bundle bundle = new Bundle();
        bundle.putString("subfolder", subfolder);
        filesFragment.setArguments(bundle);

        return filesFragment;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.myfiles_fragment, container, false);
        lyt_not_found = view.findViewById(R.id.lyt_no_data);


        initRecyclerView();

        return view;
    }


    private void initRecyclerView() {

        recyclerView = view.findViewById(R.id.GridRecyclerView);
        recyclerView.setHasFixedSize(true);
        // Two items per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.VISIBLE);
        setRecyclerAdapter();


    }

    /**
     * The scan has to run first because it replaces myfilesArrayList; an adapter built earlier
     * would keep the old list.
     */
    private void setRecyclerAdapter() {

        GetFilesFromSD();

        // If the directory check fails, the list is left as it was, initially empty, so the
        // not-found layout shows.
        if (myfilesArrayList.size() > 0){
            lyt_not_found.setVisibility(View.GONE);
        }else{
            lyt_not_found.setVisibility(View.VISIBLE);
        }

        filesAdapter = new FileAdapter(mContext, this, myfilesArrayList);
        recyclerView.setAdapter(filesAdapter);

    }


    public void GetFilesFromSD() {

        String subfolder = null;
        boolean directoryExists;
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            // Without arguments the subfolder stays null and is passed on as such.
            subfolder = bundle.getString("subfolder");
        }

        aClass = (Edusense) mContext.getApplicationContext();
        directoryExists = aClass.checkDirectory(subfolder);

        if (directoryExists) {

            myfilesArrayList = new ArrayList<>();

            file = new File(Config.SDCARD_PATH + File.separator + subfolder);
            File[] files = file.listFiles();

            // listFiles returns null when the path is not a directory or cannot be read, which is
            // treated like an empty folder.
            if (files != null && files.length > 0) {

                for (File filenew : files) {

                    // Subdirectories are skipped, not searched.
                    if (filenew.isDirectory()) {

                        continue;
                    } else {

                        String filepath = filenew.getAbsolutePath();
                        Uri uri = Uri.fromFile(filenew);
                        Date currentdate = new Date(filenew.lastModified());
                        String cdate = currentdate.toString();
                        // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so characters 4 to
                        // 10 keep month and day: "Mon Jan 05 10:00:00 GMT 2015" becomes "Jan 05".
                        String filedate = cdate.substring(4, 10);
                        String filename = MainFileUtils.getFileNameWithoutExt(mContext, uri);
                        String fileExtension = MainFileUtils.getExtension(filepath);
                        String filesize = MainFileUtils.getFileSizeString(filepath);

                        // Arguments go in the order name, path, extension, size, date.
                        Myfiles myfiles = new Myfiles(filename, filepath, fileExtension, filesize, filedate);
                        myfilesArrayList.add(myfiles);

                    }
                }

            }


        }


    }

    @Override
    public void onItemClicked(int position) {

        // The position refers to the same list the adapter shows, so both must be the same object.
        Myfiles myfiles = myfilesArrayList.get(position);
        File file = new File(myfiles.getFilepath());

        // Any failure to open the file is printed and then dropped, leaving the screen unchanged.
        try {

            MainFileUtils.openFile(mContext, file, "");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
