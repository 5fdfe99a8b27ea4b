/*
 * Builds the rows of a nest's character list, each showing a character image, a confirmation count
 * and a button that lets the user confirm the character once. A click marks the Character as voted
 * and raises its voteCount in memory. It then starts a SaveVoteHttpRequestTask with a Vote built
 * from the nest's location and the fragment's userId, and refreshes the fragment's nest list. The
 * vote state lives on the Character objects held by the Nest, so a row bound again later still
 * shows the voted state.
 */
package com.cydavio.pokenest.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavio.pokenest.R;
import com.cydavio.pokenest.Task.saver.SaveVoteHttpRequestTask;
import com.cydavio.pokenest.domain.Character;
import com.cydavio.pokenest.domain.Nest;
import com.cydavio.pokenest.domain.Vote;
import com.cydavio.pokenest.fragment.NestFragment;

public class CharacterVoteBaseAdapter extends BaseAdapter implements SpinnerAdapter {

    private final String TAG = "CharacterVoteBaseAdapter";

    private Nest nest;
    public LayoutInflater inflater;
    private NestFragment nestFragment;

    /**
     * The inflater comes from the fragment's context, so the fragment needs a non-null context
     * when the adapter is built.
     */
    public CharacterVoteBaseAdapter(NestFragment nestFragment, Nest nest) {
        this.nest = nest;
        this.nestFragment = nestFragment;
        inflater = LayoutInflater.from(this.nestFragment.getContext());
    }

    @Override
    public int getCount() {
        return this.nest.getCharactersLst().size();
    }

    @Override
    public Character getItem(int position) {
        return this.nest.getCharactersLst().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position.
        return 0;
    }

    public static class ViewHolder {
        TextView tvCharacterName;
        TextView nbrOfConfirm;
        ImageView ivCharacterImage;
        Button buttonUpvote;
        ImageButton buttonDownvote;
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_view_character_vote, null);
            holder.nbrOfConfirm = (TextView) rowView.findViewById(R.id.nbrOfConfirm);
            holder.ivCharacterImage = (ImageView) rowView.findViewById(R.id.ivCharacterImage);
            holder.buttonUpvote = (Button) rowView.findViewById(R.id.buttonUpvote);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Characters are read from the Nest on each call, so each row reflects the nest's contents
        // at the moment it is drawn.
        final Character character = this.nest.getCharactersLst().get(position);

        if (character != null) {

            // The id indexes imageIds60 directly; a 0 entry leaves the image view as it was,
            // including on a recycled row.
            if (Character.imageIds60[character.getId()] != 0) {
                holder.ivCharacterImage.setImageResource(Character.imageIds60[character.getId()]);
            }

            // vote buttons for user
            final TextView nbrOfConfirm = (TextView) rowView.findViewById(R.id.nbrOfConfirm);
            final Button buttonUpvote = (Button) rowView.findViewById(R.id.buttonUpvote);
            // getNbrOfConfirmText also restyles the TextView, so the text and its look are both
            // set from voteCount.
            String nbrOfConfirmtext = getNbrOfConfirmText(character, nbrOfConfirm);
            nbrOfConfirm.setText(nbrOfConfirmtext);
            // The button state is set again on every bind because rows are recycled; otherwise a
            // reused row could keep another character's voted label.
            initiateButtonState(character, buttonUpvote);

            // A new listener replaces the old one on each bind, so it always acts on this
            // position's character and on the views found just above.
            holder.buttonUpvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    initiateButtonState(character, buttonUpvote);
                    // The flag is set before any other step, so later clicks for the same
                    // character skip the whole block.
                    if (!character.isVotedByUser) {
                        character.isVotedByUser = true;
                        Vote vote = createVote(true, character);
                        // The count rises in memory at once; the request's outcome is never fed
                        // back, so the shown count does not wait for the server.
                        character.voteCount++;
                        Toast toast = Toast.makeText(v.getContext(), "vote pris en compte", Toast.LENGTH_LONG);
                        // A text toast has no view on Android 11+ targets; its text then stays plain.
                        TextView tv = toast.getView() == null ? null : (TextView)toast.getView().findViewById(android.R.id.message);
                        if (tv != null) tv.setTextColor(Color.GREEN);
                        toast.show();
                        Button vButton = (Button) v;
                        makeButtonUnclickable(vButton);
                        SaveVoteHttpRequestTask t = new SaveVoteHttpRequestTask(nestFragment, vote);
                        t.execute();
                        // The fragment's lvNests adapter must be a NestBaseAdapter or this cast
                        // throws; notifying it lets the nest list redraw from the changed
                        // Character data.
                        NestBaseAdapter nba = (NestBaseAdapter) nestFragment.lvNests.getAdapter();
                        nba.notifyDataSetChanged();
                        nbrOfConfirm.setText(getNbrOfConfirmText(character, nbrOfConfirm));
                    }
                }
            });
        }
        return rowView;
    }

    /**
     * Returns the label and, as a side effect, styles tv. For example, voteCount 3 gives "confirmé
     * 3 fois" in bold upvoteColor, while 0 or a negative count gives the gray "non confirmé... "
     * text in the default face.
     */
    public String getNbrOfConfirmText(Character character, TextView tv) {
        int voteCount = character.voteCount;
        String text;
        if (voteCount > 0) {
            text = "confirmé " + voteCount + " fois";
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(nestFragment.getResources().getColor(R.color.upvoteColor));
        } else {
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextColor(Color.GRAY);
            text = "non confirmé... ";
        }
        return text;
    }

    /**
     * The Vote ties the fragment's user to the nest's location and this character; trueOrFalse
     * becomes isPositive, and the click handler passes true.
     */
    public Vote createVote(boolean trueOrFalse, Character character) {
        return Vote.newBuilder()
                .isPositive(trueOrFalse)
                .locationId(nest.getLocation().getId())
                .characterId(character.getId())
                .userId(this.nestFragment.userId)
                .build();
    }

    /**
     * Maps the character's isVotedByUser flag onto the button's clickable state, label and
     * background.
     */
    public void initiateButtonState(Character character, Button buttonUpvote) {
        if (character.isVotedByUser) {
            makeButtonUnclickable(buttonUpvote);
        } else {
            makeButtonClickable(buttonUpvote);
        }
    }

    private void makeButtonUnclickable(Button button) {
        button.setClickable(false);
        button.setText("déjà voté");
        button.setBackgroundColor(Color.TRANSPARENT);
    }

    private void makeButtonClickable(Button button) {
        button.setClickable(true);
        button.setText("Confirmer");
        button.setBackgroundResource(android.R.drawable.btn_default);
    }

    /**
     * Colors the upvote button from the sign of vote: a positive value gives upvoteColor, while
     * null, zero or negative values leave it transparent.
     */
    private void updateVote(View v, Integer vote, Button buttonUpvote, ImageButton buttonDownvote) {
        View row = (View) v.getParent();
        if (vote == null || vote == 0) {
            buttonUpvote.setBackgroundColor(Color.TRANSPARENT);
        } else if (vote > 0) {
            buttonUpvote.setBackgroundColor(v.getResources().getColor(R.color.upvoteColor));
        } else {
            buttonUpvote.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
