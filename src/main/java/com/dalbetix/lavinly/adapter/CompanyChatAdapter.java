/*
 * Shows a chat conversation in which each CompanyChat's getType() picks the row layout: type 1
 * uses item_chat_left with an avatar and text, and any other value uses item_chat_right with text
 * only. getItemViewType, onCreateViewHolder and onBindViewHolder all branch on that same value,
 * which keeps each holder cast in onBindViewHolder matched to the holder created for its view
 * type. Left-row avatars all come from the single CompanyAgent given at construction, so every
 * left row shows the same image.
 */
package com.dalbetix.lavinly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.dtos.CompanyAgent;
import com.dalbetix.lavinly.dtos.CompanyChat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CompanyChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CompanyChat> companyChatList;
    /**
     * May be null; left rows then show the logo and make no network request.
     */
    private CompanyAgent companyAgent;

    public CompanyChatAdapter(Context context, List<CompanyChat> companyChatList, CompanyAgent companyAgent) {
        this.context = context;
        this.companyChatList = companyChatList;
        this.companyAgent = companyAgent;
    }

    @Override
    public int getItemViewType(int position) {
        // The message type is used as the view type, so RecyclerView recycles holders only between
        // rows of the same type.
        return companyChatList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only exactly 1 gives AgentChatScreen; any other type, e.g. 0 or 2, gives
        // CompanyChatScreen.
        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_left, parent, false);
            return new AgentChatScreen(view);

        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right, parent, false);
            return new CompanyChatScreen(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final CompanyChat companyChat = companyChatList.get(position);

        // The same test as in onCreateViewHolder, which makes the cast below match the holder
        // created for this position.
        if (companyChat.getType() == 1) {

            final AgentChatScreen agentChatScreen = (AgentChatScreen) holder;

            // A null agent and an empty image path both end on the logo with the spinner hidden,
            // without a load.
            if (companyAgent == null) {
                agentChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                Picasso.get().load(R.drawable.logo).into(agentChatScreen.civChatLeftItem);
            } else {
                if (TextUtils.isEmpty(companyAgent.getConsultant_profile_img())) {
                    agentChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                    Picasso.get().load(R.drawable.logo).into(agentChatScreen.civChatLeftItem);
                } else {
                    // The relative image path is appended to the fixed web base; both callbacks
                    // hide the spinner.
                    Picasso.get().load("https://portal.example/web/" + companyAgent.getConsultant_profile_img())
                            .into(agentChatScreen.civChatLeftItem, new Callback() {
                                @Override
                                public void onSuccess() {
                                    agentChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    agentChatScreen.pbCivChatLeftItem.setVisibility(View.GONE);
                                    // A failed load falls back to the person drawable, not the
                                    // logo used for a missing agent or path.
                                    Picasso.get().load(R.drawable.person).into(agentChatScreen.civChatLeftItem);
                                }
                            });
                }
            }

            agentChatScreen.tvChatLeftItem.setText(companyChat.getChat_message());


        } else {

            // Right rows have no avatar, so binding them only sets the message text.
            CompanyChatScreen companyChatScreen = (CompanyChatScreen) holder;
            companyChatScreen.tvChatRightItem.setText(companyChat.getChat_message());
        }
    }

    @Override
    public int getItemCount() {
        return companyChatList.size();
    }


    public class AgentChatScreen extends RecyclerView.ViewHolder {

        CircleImageView civChatLeftItem;
        TextView tvChatLeftItem;
        ProgressBar pbCivChatLeftItem;

        public AgentChatScreen(View itemView) {
            super(itemView);

            civChatLeftItem = itemView.findViewById(R.id.civChatLeftItem);
            pbCivChatLeftItem = itemView.findViewById(R.id.pbCivChatLeftItem);
            tvChatLeftItem = itemView.findViewById(R.id.tvChatLeftItem);
        }
    }

    public class CompanyChatScreen extends RecyclerView.ViewHolder {

        TextView tvChatRightItem;

        public CompanyChatScreen(View itemView) {
            super(itemView);

            tvChatRightItem = itemView.findViewById(R.id.tvChatRightItem);
        }
    }
}
