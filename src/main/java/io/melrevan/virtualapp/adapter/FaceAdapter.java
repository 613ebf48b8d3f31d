/*
 * Grid adapter for one page of faces. Each item view is itself an ImageView that is tagged with
 * its face name when bound, and one shared click listener reads that tag to decide what to report.
 * An empty name is a blank padding cell and is not clickable. "<" reports a delete, and any other
 * name reports the face together with the view's id.
 */
package io.melrevan.virtualapp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import io.melrevan.virtualapp.listener.OnFaceClickListener;
import io.melrevan.virtualapp.utils.FaceUtils;

import java.util.List;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {

    private List<String> faces ;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public FaceAdapter(List<String> items, LayoutInflater inflater, OnFaceClickListener listener) {
        this.faces = items;
        this.inflater = inflater;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is null before the first bind, and a missing listener means there is
                // nowhere to report, so both cases end the click quietly.
                if (v.getTag() == null || listener == null) return;
                String dn = (String) v.getTag();
                // Blank padding cells are filtered here as well as by setClickable(false) in bind.
                if (TextUtils.isEmpty(dn)) return;
                if ("<".equals(dn))
                    listener.onDeleteClick();
                else
                    listener.onFaceClick(dn, v.getId());
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull FaceViewHolder faceViewHolder, int i) {
        faceViewHolder.bind(faces.get(i));
    }

    @NonNull
    @Override
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FaceViewHolder(inflater.inflate(R.layout.item_face,viewGroup,false));
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public FaceViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout's root must be an ImageView, because the item view is cast to it
            // directly.
            this.image= (ImageView) itemView;
            this.image.setOnClickListener(clickListener);
        }

        void bind(String faceName){
            this.image.setTag(faceName);
            if (!TextUtils.isEmpty(faceName)) {
                this.image.setClickable(true);
                if ("<".equals(faceName))
                    this.image.setImageResource(R.drawable.icon_face_delete);
                else {
                    int resId = FaceUtils.getFaceResId(faceName);
                    // The view id is set to the face's drawable resource id, and the click
                    // listener passes that id to onFaceClick. Blank and "<" cells keep whatever id
                    // an earlier bind gave them, but their clicks never report it.
                    this.image.setId(resId);
                    this.image.setImageResource(resId);
                }
            } else
                this.image.setClickable(false);
        }
    }
}
