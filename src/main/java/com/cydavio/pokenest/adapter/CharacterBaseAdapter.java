/*
 * Supplies rows for a list or spinner of characters, each showing a number label and an image
 * looked up by the character's id in Character.imageIds60. The list passed in is stored as is and
 * exposed as characterAdapterList, so changes to it appear after notifyDataSetChanged.
 */
package com.cydavio.pokenest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.cydavio.pokenest.R;
import com.cydavio.pokenest.domain.Character;

import java.util.List;

public class CharacterBaseAdapter extends BaseAdapter implements SpinnerAdapter {

    public List<Character> characterAdapterList;
    Context context;
    public LayoutInflater inflater;

    public CharacterBaseAdapter(Context context, List<Character> lstCharacters) {
        this.context = context;
        this.characterAdapterList = lstCharacters;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.characterAdapterList.size();
    }

    @Override
    public Character getItem(int position) {
        return this.characterAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must use the position or getItem, not the item id, to
        // tell characters apart.
        return 0;
    }

    public static class ViewHolder {
        TextView tvCharacterName;
        ImageView ivCharacterImage;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // The new holder is filled only when a row is inflated; a recycled row's holder comes back
        // from its tag, which is why setTag follows the lookups.
        ViewHolder holder = new ViewHolder();
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_view_character, null);
            holder.tvCharacterName = (TextView) rowView.findViewById(R.id.tvCharacterName);
            holder.ivCharacterImage = (ImageView) rowView.findViewById(R.id.ivCharacterImage);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Character character = this.characterAdapterList.get(position);

        // An id of -1 gets a fixed label, and setImageResource(0) clears any image left over from
        // a recycled row.
        if (character.getId() == -1) {
            holder.tvCharacterName.setText("Tous...");
            holder.ivCharacterImage.setImageResource(0);
        } else {
            // The id is used directly as an array index, so any other id must lie within
            // imageIds60; when that entry is -1, the row's views are not updated.
            if (Character.imageIds60[character.getId()] != -1) {
                holder.tvCharacterName.setText("#" + character.getId());
                holder.ivCharacterImage.setImageResource(Character.imageIds60[character.getId()]);
            }
        }
        return rowView;
    }
}
