/*
 * Feeds a list of nests to an Android list view, with one inflated row per nest. getView fills
 * each row with the location name and summary, then draws the nest's characters: the first one
 * drawn appears full size and the rest appear as miniatures, each with a vote badge when its vote
 * count is positive. If a character is passed to the constructor, only characters with that id are
 * drawn. Rows are recycled through a ViewHolder kept in the row's tag, so the image containers are
 * emptied before each refill.
 */
package com.cydavio.pokenest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.pokenest.R;
import com.cydavio.pokenest.domain.Nest;

import java.util.List;

public class NestBaseAdapter extends BaseAdapter {

    static final String TAG = NestBaseAdapter.class.getSimpleName();

    /**
     * The adapter keeps the caller's list by reference. getCount and getItem read it directly, so
     * changes the caller makes to that list appear once the list view refreshes.
     */
    public List<Nest> nestAdapterList = null ;

    private LayoutInflater inflater = null;
    private Context context;

    /**
     * This is the filter used by getView. When it is null, every character of a nest is drawn;
     * otherwise only characters whose id equals this character's id are drawn.
     */
    private com.cydavio.pokenest.domain.Character characterOnly;

    public NestBaseAdapter(Context mContext, List<Nest> lstNests, com.cydavio.pokenest.domain.Character characterOnly) {
        context = mContext;
        nestAdapterList = lstNests;
        this.characterOnly = characterOnly;
        inflater =LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return nestAdapterList.size();
    }

    @Override
    public Nest getItem(int position) {
        return this.nestAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // This fresh holder is kept only when the row is inflated here; for a recycled row it is
        // replaced by the holder stored in the row's tag.
        ViewHolder holder = new ViewHolder();

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_view_nest, null);
            holder.tvLocationTitle = (TextView) rowView.findViewById(R.id.tvLocationTitle);
            holder.tvResume = (TextView) rowView.findViewById(R.id.tvResume);
            holder.ivCharacterImage=(ImageView) rowView.findViewById(R.id.ivCharacterImage);
            holder.llCharactersImagesFullSize=(RelativeLayout)rowView.findViewById(R.id.llCharactersImagesFullSize);
            holder.llCharactersImagesMiniature=(LinearLayout)rowView.findViewById(R.id.llCharactersImagesMiniature);
            
            // Storing the holder in the tag lets later calls with this recycled row skip the
            // findViewById lookups.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        Nest nest = getItem(position);

        if (nest != null) {
            holder.tvLocationTitle.setText(nest.getLocation().getName() + " : ");
            holder.tvResume.setText(nest.getLocation().getResume());

            // The nest's own list is used directly and must not be null.
            List<com.cydavio.pokenest.domain.Character> lstCharacters = nest.getCharactersLst();

            // A recycled row still holds the images of the nest it showed before, so both
            // containers must be emptied or old characters would stay visible.
            holder.llCharactersImagesFullSize.removeAllViews();
            holder.llCharactersImagesMiniature.removeAllViews();
            for (com.cydavio.pokenest.domain.Character character: lstCharacters) {

                // The child count is read before the filter check and decides placement. At 0
                // there is no full-size image yet; once one is added the count is at least 1, so
                // every later matching character becomes a miniature. Example: three matching
                // characters give one full-size image and two miniatures.
                int count=holder.llCharactersImagesFullSize.getChildCount();

                if (characterOnly==null || character.getId()==characterOnly.getId()){ 


                // the first displayed character is shown full size, the following ones as miniatures
                if (count < 1){
                    ImageView image = new ImageView(this.context);
                    // The image gets an id so the badge's RelativeLayout rules below can align to
                    // it; the id is the sum of the character's and the nest's hash codes.
                    int imageId = character.hashCode() + nest.hashCode();
                    image.setId(imageId);
                    // The character id indexes the drawable table directly, so an id outside 0 to
                    // 251 throws ArrayIndexOutOfBoundsException.
                    image.setBackgroundResource(com.cydavio.pokenest.domain.Character.imageIds60[character.getId()]);
                    holder.llCharactersImagesFullSize.addView(image);

                    int voteCount = character.voteCount;
                    if (character.voteCount > 0) {
                        ImageView imageIcon = new ImageView(this.context);
                        // The badge drawable follows the vote count: 1 through 5 each have their
                        // own, and any count above 5 uses the 5-plus drawable. For example, 3
                        // gives icon_check_3 and 9 gives icon_check_5_plus.
                        switch (voteCount) {
                            case 1:
                                imageIcon.setBackgroundResource(R.drawable.icon_check_black_1);
                                break;
                            case 2:
                                imageIcon.setBackgroundResource(R.drawable.icon_check_2);
                                break;
                            case 3:
                                imageIcon.setBackgroundResource(R.drawable.icon_check_3);
                                break;
                            case 4:
                                imageIcon.setBackgroundResource(R.drawable.icon_check_4);
                                break;
                            case 5:
                                imageIcon.setBackgroundResource(R.drawable.icon_check_5);
                                break;
                            default:
                                imageIcon.setBackgroundResource(R.drawable.icon_check_5_plus);
                                break;
                        }

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Together these two rules pin the badge to the top-right corner of the
                        // image whose id was set above.
                        lp.addRule(RelativeLayout.ALIGN_TOP, imageId);
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, imageId);

                        imageIcon.setLayoutParams(lp);
                        holder.llCharactersImagesFullSize.addView(imageIcon);
                    }
                }

                else{
                    // Each miniature gets its own RelativeLayout, so its badge can be aligned over
                    // its image inside the LinearLayout strip.
                    RelativeLayout rl = new RelativeLayout(this.context);

                    ImageView image = new ImageView(this.context);
                    int imageId = character.hashCode() + nest.hashCode();
                    image.setId(imageId);

                    image.setBackgroundResource(com.cydavio.pokenest.domain.Character.imageIds60[character.getId()]);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Layout params of 150 by 150 are set here, alongside max sizes of 40.
                    image.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
                    image.setMaxHeight(40);
                    image.setMaxWidth(40);

                    rl.addView(image);

                    // The small badge is the black one for exactly one vote and the other one for
                    // two or more votes.
                    if (character.voteCount > 0) {
                        ImageView imageIcon = new ImageView(this.context);
                        if (character.voteCount > 1) {
                            imageIcon.setBackgroundResource(R.drawable.icon_check_small);
                        }
                        else {
                            imageIcon.setBackgroundResource(R.drawable.icon_check_small_black);
                        }

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.addRule(RelativeLayout.ALIGN_TOP, imageId);
                        lp.addRule(RelativeLayout.ALIGN_RIGHT, imageId);

                        imageIcon.setLayoutParams(lp);
                        rl.addView(imageIcon);
                    }

                    holder.llCharactersImagesMiniature.addView(rl);
                }
                }
            }//for character
        }//if nest != null

        return rowView;
    }

    private static class ViewHolder {
        TextView tvLocationTitle;
        TextView tvResume;
        ImageView ivCharacterImage;
        RelativeLayout llCharactersImagesFullSize;
        LinearLayout llCharactersImagesMiniature;
        ImageButton ibShowNestOnMap;
    }
}
