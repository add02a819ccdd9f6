/*
 * Shows the contact numbers held in the static MainActivity.contacts list in a RecyclerView, one
 * row per entry. The adapter keeps no copy of the list: it reads the count and each row's text
 * from that list every time. Each row has a delete icon that removes its entry from the shared
 * list and redraws every row.
 */
package com.briroro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsstudioamazing.briroro.R;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder>{


    Context context;

    public ContactsAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getItemCount() {
        // Reads the live static list, so entries that MainActivity adds appear only after
        // notifyDataSetChanged is called.
        return MainActivity.contacts.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.edtContacts.setText(MainActivity.contacts.get(position));


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false));

    }

    /**
     * Inner (non-static) class, so the click listener can call the enclosing adapter's
     * notifyDataSetChanged.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView edtContacts;
        public ImageView ivDelContact;

        public MyViewHolder(View itemView) {
            super(itemView);
            edtContacts=itemView.findViewById(R.id.edtContacts);
            ivDelContact=itemView.findViewById(R.id.ivDelContact);


            ivDelContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While a row is detached or awaiting layout, getAdapterPosition returns
                    // NO_POSITION (-1), and passing it to ArrayList.remove would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    MainActivity.contacts.remove(getAdapterPosition());
                    // Redraws every row rather than one, so the positions of the rows after the
                    // removed one are bound again.
                    notifyDataSetChanged();

                }
            });

        }
    }
}
