/*
 * Binds a JSONArray of downloadable books to RecyclerView rows. Each element is an object whose
 * "data" holds "node_title" and "field_fmedia_value", the book id used in paths and URLs. Binding
 * sets the title and loads a cover through MyApp.shelfLoader. It then checks whether the book's
 * directory exists under getPathFileBMO: if so, a delete button asks for confirmation and removes
 * the directory after resolveBookDir confirms it lies inside that base. update replaces the array
 * and rebinds all rows.
 */
package com.prilano.download;

import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.configs.myConfig;
import com.prilano.download.lazy.xImageLoader;
import com.prilano.globalvars.MyApp;
import com.prilano.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class EbookDownloadAdapter extends RecyclerView.Adapter<EbookDownloadAdapter.viewHolder> {


    private String TAG = EbookDownloadAdapter.class.getName();

    /**
     * The owning activity, used both as the Context for dialogs and toasts and to reach MyApp.
     */
    private EbookDownloadActivity context;
    /**
     * Replaced whole by update; getItemCount reads its length.
     */
    public JSONArray datas;

    private MyApp vMyApp;

    /**
     * Holds the row widgets, looked up once per inflated item_ebook_download view.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        private final TextView file_name;
        private final TextView state;
        private final TextView total_size;
        private final TextView down_size;
        private final ProgressBar pb;

        private final ImageView imgIcon;
        private final ProgressBar pbImgIcon;
        private final Button btnDelete;


        public viewHolder(View view) {
            super(view);
            file_name = (TextView) view.findViewById(R.id.textView2);
            state = (TextView) view.findViewById(R.id.textView);
            total_size = (TextView) view.findViewById(R.id.textView3);
            down_size = (TextView) view.findViewById(R.id.textView5);
            pb = (ProgressBar) view.findViewById(R.id.progressBar);

            imgIcon = (ImageView)view.findViewById(R.id.imgIcon);
            pbImgIcon = (ProgressBar)view.findViewById(R.id.pbImgIcon);

            btnDelete = (Button) view.findViewById(R.id.btnDelete);
        }
    }//End ViewHolder

    /**
     * Casts the application context to MyApp, which supplies the image loader, the download URL,
     * the user code and the book directory.
     */
    EbookDownloadAdapter(EbookDownloadActivity context, JSONArray datas) {
        this.context = context;
        this.datas = datas;
        vMyApp = (MyApp)context.getApplicationContext();
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new viewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ebook_download, parent, false));
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {

        Log.e(TAG, "");

        try {
            // A row missing "data", "node_title" or "field_fmedia_value" throws JSONException,
            // which is caught and logged below; the recycled holder then keeps whatever it last
            // showed.
            JSONObject jsonObjectData = datas.getJSONObject(position).getJSONObject("data");

            holder.file_name.setText(jsonObjectData.getString("node_title"));

            //Icon
            vMyApp.shelfLoader.DisplayImage(jsonObjectData.getString("field_fmedia_value"),
                    vMyApp.URL_DOWNLOAD_BOOK+ "?pBook=" + jsonObjectData.getString("field_fmedia_value") + "&pBookPage="+ myConfig.nameFCover+"&pUser="+vMyApp.getUserAndDDcode().get(0)+"&pDevice="+Utils.getUUID(context),
                    holder.imgIcon,
                    holder.pbImgIcon);


            //check file exists
            String filename = vMyApp.getPathFileBMO() + "/" + jsonObjectData.getString("field_fmedia_value");
            // Path is base + "/" + id; for example, base "/books" and id "123" check "/books/123".
            File isDir = new File(filename);
            if(isDir.exists()){

                holder.state.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.VISIBLE);
                // The id travels on the button's tag because the listener reads it from the
                // clicked view, not from this binding.
                holder.btnDelete.setTag(jsonObjectData.getString("field_fmedia_value"));
                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LayoutInflater inflater = LayoutInflater.from(context);
                        // The custom view is hidden and only carries the id in txt, so the confirm
                        // callback can read it back.
                        final View dialogview = inflater.inflate(R.layout.mycustomdialog, null);
                        final TextView txt = (TextView) dialogview.findViewById(R.id.txt);
                        txt.setText((String)view.getTag());

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        dialogview.setVisibility(View.GONE);
                        builder.setView(dialogview);
                        builder.setTitle("");
                        builder.setMessage("คุณแน่ใจหรือไม่ว่าต้องการลบหนังสือ");
                        // The delete action is attached to the negative-button slot, and cancel to
                        // the positive slot below; keep the actions paired with their labels if
                        // these are swapped.
                        builder.setNegativeButton("ใช่", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // resolveBookDir returns null for a name that resolves outside
                                    // the book directory; in that case nothing is deleted.
                                    File filename = resolveBookDir(txt.getText().toString());
                                    if (filename != null) {
                                        Utils.deleteDirectory(filename);
                                    }

                                }catch(Exception ex){
                                    Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                                // Rebinding re-runs the existence check, so the deleted book's row
                                // loses its delete button.
                                notifyDataSetChanged();
                            }
                        });
                        builder.setPositiveButton("ไม่", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                                dialog.dismiss();
                            }
                        });

                        builder.show();


                    }
                });

            }else{
                holder.state.setVisibility(View.GONE);
                // INVISIBLE keeps the button's space, so row layout matches the downloaded case.
                holder.btnDelete.setVisibility(View.INVISIBLE);
            }




            // The row's tag also carries the id, which the row click listener reads back.
            holder.itemView.setTag(jsonObjectData.getString("field_fmedia_value"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String filename = vMyApp.getPathFileBMO()+"/"+(String)view.getTag();
                    File isDir = new File(filename);

                    if (isDir.exists()) {
                    }else{
                        // When the book directory is absent, a tap passes the id to a new
                        // xImageLoader bound to the activity.
                        new xImageLoader(context).DisplayImage((String) view.getTag(), "", new ImageView(context));
                    }


                }
            });


        }catch(Exception ex){
            Log.e(TAG,ex.toString());
        }

    }

    /**
     * Resolves both paths canonically, so "..", "." and symlinks are collapsed before comparison.
     * For base "/books", name "abc" gives "/books/abc" and is accepted, while "../x" gives "/x"
     * and returns null.
     */
    private File resolveBookDir(String name) throws IOException {
        String basePath = String.valueOf(vMyApp.getPathFileBMO());
        File base = new File(basePath).getCanonicalFile();
        File target = new File(basePath + "/" + name).getCanonicalFile();
        // The trailing separator keeps a sibling such as "/books2/x" from matching base "/books".
        // It also rejects a name that resolves to the base directory itself.
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            return null;
        }
        return target;
    }

    public void update(JSONArray items) {

        // The new array replaces the old one without copying, and all rows are rebound.
        this.datas = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per element of the current array.
        return datas.length();
    }



}
