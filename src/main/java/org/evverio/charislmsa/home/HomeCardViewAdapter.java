/*
 * Turns two parallel arrays, card icons and card titles, into a RecyclerView list of card views,
 * and reports a tapped card's index to a single listener set by the host.
 */
package org.evverio.charislmsa.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.evverio.charislmsa.R;

class HomeCardViewAdapter extends RecyclerView.Adapter<HomeCardViewAdapter.CardViewHolder> {

    /**
     * Holds only the most recently created holder; each onCreateViewHolder call overwrites it.
     */
    private CardViewHolder viewHolder;
    private OnCardClickListener listener;
    private Context context;
    private int[] charisImg;
    private String[] charisTxt;

    HomeCardViewAdapter(Context context, int[] charisImg, String[] charisTxt) {
        this.context = context;
        this.charisImg = charisImg;
        this.charisTxt = charisTxt;
    }

    @Override
    public int getItemCount() {
        // The count comes from the titles alone, so charisImg must have at least as many entries,
        // or onBindViewHolder throws ArrayIndexOutOfBoundsException.
        return charisTxt.length;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, final int position) {
        CardView cardView = holder.cardView;
        ImageView imageView = holder.imageView;
        imageView.setImageResource(charisImg[position]);
        TextView textView = holder.textView;
        textView.setText(charisTxt[position]);
        // The listener is read at click time, not at bind time, so setListener can be called after
        // binding; with no listener set, the click is ignored. The reported position is the one
        // captured at bind time.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of card_welcome must be a CardView or this cast throws; passing false inflates
        // with the parent's layout parameters and leaves attaching the view to the RecyclerView.
        CardView cv = (CardView) LayoutInflater.from(context).inflate(R.layout.card_welcome, parent, false);
        viewHolder = new CardViewHolder(cv);
        return viewHolder;
    }

    /**
     * CardViewHolder class is a custom holder class that extends the default
     * viewHolder from a CardView class.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private TextView textView;

        CardViewHolder(@NonNull CardView itemView) {
            super(itemView);
            cardView = itemView;
            imageView = cardView.findViewById(R.id.card_image_view);
            textView = cardView.findViewById(R.id.card_text_view);
        }

    }

    /**
     * OnCardClickListener allows for callback methods to be called
     * upon clicking an item in the card view.
     */
    public interface OnCardClickListener {
        void onItemClick(int position);
    }

    /**
     * setListener method that assigns the activity class that will respond upon
     * card click.
     * @param listener assigns the click listener
     */
    public void setListener(@NonNull HomeCardViewAdapter.OnCardClickListener listener) {
        this.listener = listener;
    }
}
