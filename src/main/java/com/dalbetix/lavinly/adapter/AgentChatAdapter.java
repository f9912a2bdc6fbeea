/*
 * Renders a two-sided chat thread from a list of CompanyChat messages. A message of type 1 uses a
 * left layout with the company's avatar, and every other type uses a right layout. A message whose
 * text ends in .jpg, .png or .jpeg is treated as an image path and loaded by Picasso from the
 * server's web base path, with a spinner and a placeholder fallback; any other message is shown as
 * text. Tapping a left-side image opens ViewChatImageActivity with that path. The AgentHistory
 * supplies the company avatar and may be null.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.activities.ViewChatImageActivity;
import com.dalbetix.lavinly.dtos.AgentHistory;
import com.dalbetix.lavinly.dtos.CompanyChat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AgentChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is held by reference, so types and messages are read from the caller's list at
     * every bind.
     */
    private List<CompanyChat> companyChatList;
    /**
     * May be null; only the left-hand avatar reads it.
     */
    private AgentHistory agentHistory;

    public AgentChatAdapter(Context context, List<CompanyChat> companyChatList, AgentHistory agentHistory) {
        this.context = context;
        this.companyChatList = companyChatList;
        this.agentHistory = agentHistory;
    }

    /**
     * Returning the message type gives RecyclerView separate recycling pools. onCreateViewHolder
     * and onBindViewHolder must use the same test (type == 1), or the holder casts below would
     * fail.
     */
    @Override
    public int getItemViewType(int position) {
        return companyChatList.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the only left-hand value; any other number, for example 0 or 2, falls to the
        // right-hand layout.
        if (viewType == 1) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_chat_left, parent, false);

            return new CompanyChatScreen(view);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_chat_right, parent, false);

            return new AgentChatScreen(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CompanyChat companyChat = companyChatList.get(position);
        // This uses the same type split as onCreateViewHolder, which is what makes the holder cast
        // below match.
        if (companyChat.getType() == 1) {
            final CompanyChatScreen companyChatScreen = (CompanyChatScreen) holder;

            // A null history or an empty avatar path shows the logo drawable without a request,
            // while a failed request shows the person drawable instead.
            if (agentHistory == null || TextUtils.isEmpty(agentHistory.getCompany_profile_img())) {
                companyChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.logo).into(companyChatScreen.civChatLeftItem);
            } else {
                Picasso.get().
                        load("https://lavinly.example/web/"
                                + agentHistory.getCompany_profile_img()).
                        into(companyChatScreen.civChatLeftItem, new Callback() {
                            @Override
                            public void onSuccess() {
                                companyChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                companyChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                                Picasso.get().load(R.drawable.person).into(companyChatScreen.civChatLeftItem);
                            }
                        });
            }
            // The test looks only at the suffix and is case-sensitive, so "photo.JPG" stays text.
            // An image message hides the text view and shows the image view with its spinner until
            // Picasso finishes.
            if (companyChat.getChat_message().endsWith(".jpg") || companyChat.getChat_message().endsWith(".png") || companyChat.getChat_message().endsWith(".jpeg")) {
                companyChatScreen.tvChatLeftItem.setVisibility(View.GONE);
                companyChatScreen.ivChatLeftItem.setVisibility(View.VISIBLE);
                companyChatScreen.pbIvChatLeftItem.setVisibility(View.VISIBLE);


                Picasso.get()
                        .load("https://lavinly.example/web/" + companyChat.getChat_message())
                        .into(companyChatScreen.ivChatLeftItem, new Callback() {
                            @Override
                            public void onSuccess() {
                                companyChatScreen.pbIvChatLeftItem.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(R.drawable.placeholder).into(companyChatScreen.ivChatLeftItem);
                                companyChatScreen.pbIvChatLeftItem.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Every visibility is set in both branches because a recycled holder may carry the
                // other kind of message.
                companyChatScreen.tvChatLeftItem.setVisibility(View.VISIBLE);
                companyChatScreen.ivChatLeftItem.setVisibility(View.GONE);
                companyChatScreen.pbIvChatLeftItem.setVisibility(View.GONE);
            }
            // The text is set even for image messages; it simply stays hidden then.
            companyChatScreen.tvChatLeftItem.setText(companyChat.getChat_message());

            // The listener repeats the suffix test before launching, so only image paths are
            // passed to ViewChatImageActivity under "img".
            companyChatScreen.ivChatLeftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (companyChat.getChat_message().endsWith(".jpg") || companyChat.getChat_message().endsWith(".png") || companyChat.getChat_message().endsWith(".jpeg")) {
                        Intent intent = new Intent(context,ViewChatImageActivity.class);
                        intent.putExtra("img",companyChat.getChat_message());
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Right-hand rows have no avatar and no tap handler.
            final AgentChatScreen agentChatScreen = (AgentChatScreen) holder;

            // Right-hand images use the same suffix test, spinner and placeholder fallback as the
            // left side.
            if (companyChat.getChat_message().endsWith(".jpg") || companyChat.getChat_message().endsWith(".png") || companyChat.getChat_message().endsWith(".jpeg")) {
                agentChatScreen.tvChatRightItem.setVisibility(View.GONE);
                agentChatScreen.ivChatRightItem.setVisibility(View.VISIBLE);
                agentChatScreen.pbIvChatRightItem.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load("https://lavinly.example/web/" + companyChat.getChat_message())
                        .into(agentChatScreen.ivChatRightItem, new Callback() {
                            @Override
                            public void onSuccess() {
                                agentChatScreen.pbIvChatRightItem.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                Picasso.get().load(R.drawable.placeholder).into(agentChatScreen.ivChatRightItem);
                                agentChatScreen.pbIvChatRightItem.setVisibility(View.GONE);
                            }
                        });
            } else {
                agentChatScreen.tvChatRightItem.setVisibility(View.VISIBLE);
                agentChatScreen.ivChatRightItem.setVisibility(View.GONE);
                agentChatScreen.pbIvChatRightItem.setVisibility(View.GONE);
            }
            agentChatScreen.tvChatRightItem.setText(companyChat.getChat_message());
        }
    }

    @Override
    public int getItemCount() {
        return companyChatList.size();
    }

    // left side
    public class CompanyChatScreen extends RecyclerView.ViewHolder {

        public CircleImageView civChatLeftItem;
        public TextView tvChatLeftItem;
        public ImageView ivChatLeftItem;
        public ProgressBar pbCivChatLeftItem, pbIvChatLeftItem;

        /**
         * Caches the avatar and its spinner, the text view, and the image view and its spinner
         * from item_chat_left, once per inflated row.
         */
        public CompanyChatScreen(View itemView) {
            super(itemView);

            civChatLeftItem = itemView.findViewById(R.id.civChatLeftItem);
            pbCivChatLeftItem = itemView.findViewById(R.id.pbCivChatLeftItem);
            tvChatLeftItem = itemView.findViewById(R.id.tvChatLeftItem);
            ivChatLeftItem = itemView.findViewById(R.id.ivChatLeftItem);
            pbIvChatLeftItem = itemView.findViewById(R.id.pbIvChatLeftItem);
        }
    }

    // right side
    public class AgentChatScreen extends RecyclerView.ViewHolder {

        public TextView tvChatRightItem;
        public ImageView ivChatRightItem;
        public ProgressBar pbIvChatRightItem;

        /**
         * Looks up the text view, the image view and the image spinner in item_chat_right once per
         * inflated row.
         */
        public AgentChatScreen(View itemView) {
            super(itemView);

            tvChatRightItem = itemView.findViewById(R.id.tvChatRightItem);
            ivChatRightItem = itemView.findViewById(R.id.ivChatRightItem);
            pbIvChatRightItem = itemView.findViewById(R.id.pbIvChatRightItem);
        }
    }
}
