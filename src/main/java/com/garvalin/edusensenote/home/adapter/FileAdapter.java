/*
 * Binds a list of Myfiles to grid rows, filling name, size and date text and choosing a thumbnail
 * from the file extension. Document and audio extensions get bundled drawables, video extensions
 * get a frame decoded from the file, and anything else is handed to MainFileUtils.decodeFile. Each
 * row's view holder forwards taps, as the holder's adapter position, to the ClickListener given to
 * the constructor. The list is kept by reference, so the caller and this adapter read the same
 * items.
 */
package com.garvalin.edusensenote.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.home.models.Myfiles;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.utils.MainFileUtils;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    private static final String TAG = FileAdapter.class.getSimpleName();

    private Context mcontext;
    /**
     * Same list object the caller passed in; getItemCount tolerates null, but binding reads it by
     * index, so it must hold every position being bound.
     */
    private ArrayList<Myfiles> myfilesArrayList;
    private ClickListener clickListener;

    public FileAdapter(Context context, ClickListener listener, ArrayList<Myfiles> myfiles) {

        this.mcontext = context;
        this.clickListener = listener;
        this.myfilesArrayList = myfiles;

    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;

        // With a null root, the item layout's own layout_ attributes get no parent LayoutParams to
        // apply to.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfiles_item, null);

        return new FileViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {

        Myfiles myfiles = myfilesArrayList.get(position);

        holder.filename.setText(myfiles.getFilename());
        holder.size.setText(myfiles.getFilesize());
        holder.date.setText(myfiles.getFilemodifieddate());


        Bitmap scaled = null;
        // Matched exactly, leading dot and case included, so ".PDF" or "pdf" falls to the default
        // branch; a null extension makes the switch throw NullPointerException.
        String fileextension = myfiles.getFileextension();

        switch (fileextension) {
            case ".pdf":
                scaled = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.myfiles_pdf);
                holder.thumb.setImageBitmap(scaled);
                break;
            case ".doc":
            case ".docx":
                scaled = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.myfiles_docx);
                holder.thumb.setImageBitmap(scaled);
                break;
            case ".pptx":
            case ".ppt":
                scaled = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.myfiles_pptx);
                holder.thumb.setImageBitmap(scaled);
                break;
            case ".xls":
            case ".xlsx":
                scaled = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.myfile_xlsx);
                holder.thumb.setImageBitmap(scaled);
                break;
            case ".txt":
                scaled = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.myfiles_txt);
                holder.thumb.setImageBitmap(scaled);
                break;
            case ".mp3":
            case ".aac":
            case ".midi":
            case ".ogg":
            case ".wav":
                scaled = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.myfiles_audio);
                holder.thumb.setImageBitmap(scaled);
                break;
            case ".mkv":
            case ".mp4":
            case ".mpeg":
            case ".mpg":
            case ".3gp":
            case ".3gpp":
            case ".3gpp2":
            case ".avi":
            case ".webm":
                // Video thumbnails are decoded from the file itself on each bind. A null thumbnail
                // makes getWidth throw. The catch block logs and clears the thumb, so no earlier
                // bitmap stays on the row.
                try {
                    String path = myfiles.getFilepath();
                    Bitmap bmThumbnail;

                    // FULL_SCREEN_KIND asks for a full-size frame rather than the small micro
                    // thumbnail.
                    bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

                    // An identity matrix makes createBitmap copy the frame at its own size with no
                    // rotation or scaling.
                    Matrix matrix = new Matrix();
                    scaled = Bitmap.createBitmap(bmThumbnail, 0, 0, bmThumbnail.getWidth(), bmThumbnail.getHeight(),matrix, true);

                    holder.thumb.setImageBitmap(scaled);

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.thumb.setImageBitmap(null);

                }

                break;
            // Any other extension is decoded as an image file, and whatever decodeFile returns,
            // including null, replaces the row's previous thumbnail.
            default:
                File file = new File(myfiles.getFilepath());
                Bitmap bitmap = MainFileUtils.decodeFile(file);
                holder.thumb.setImageBitmap(bitmap);

                break;
        }


        // Sets the activated state on every bind, so selectors in the row layout that depend on it
        // always show their activated look.
        holder.itemView.setActivated(true);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return myfilesArrayList != null ? myfilesArrayList.size() : 0;

    }


    /**
     * Looks up the four views once per inflated row so each bind only sets their content.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView date, size, filename;
        public Context context;
        public ImageView thumb;
        private ClickListener listener;


        public FileViewHolder(View itemView, ClickListener clickListener) {

            super(itemView);


            date = (TextView) itemView.findViewById(R.id.date);
            size = (TextView) itemView.findViewById(R.id.size);
            filename = (TextView) itemView.findViewById(R.id.filename);
            thumb = (ImageView) itemView.findViewById(R.id.Thumb);

            this.listener = clickListener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (listener != null) {
                // Does nothing when no listener was supplied; otherwise the position indexes the
                // same list the adapter binds from.
                listener.onItemClicked(getPosition());
            }
        }

    }
}
