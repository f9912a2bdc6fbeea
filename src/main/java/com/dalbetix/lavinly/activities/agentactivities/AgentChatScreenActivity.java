/*
 * Shows one agent–company chat thread and lets the agent send messages into it. The thread comes
 * from the "data" intent extra as JSON. getChat loads the full message list into companyChatList,
 * which the adapter shares, and marks each message as the agent's own or the other side's.
 * sendChat posts a message, and once the server accepts it, adds it locally without reloading.
 * While the screen is in the foreground, a local receiver registered in onResume re-runs getChat
 * on each notification broadcast.
 */
package com.dalbetix.lavinly.activities.agentactivities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.dalbetix.lavinly.R;
import com.dalbetix.lavinly.adapter.AgentChatAdapter;
import com.dalbetix.lavinly.classes.LoginAgentDetails;
import com.dalbetix.lavinly.classes.LoginCompanyAgent;
import com.dalbetix.lavinly.classes.LoginUserDetails;
import com.dalbetix.lavinly.dtos.AgentHistory;
import com.dalbetix.lavinly.dtos.CompanyChat;
import com.dalbetix.lavinly.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentChatScreenActivity extends AppCompatActivity {
    private static final String TAG = AgentChatScreenActivity.class.getSimpleName();
    private Toolbar toolbar;
    private RecyclerView rvAgentChatScreen;
    /**
     * The adapter holds this same list instance, so it is changed in place (clear, add) and never
     * replaced; a new list would leave the adapter showing stale data.
     */
    private List<CompanyChat> companyChatList = new ArrayList<>();
    private AgentChatAdapter agentChatAdapter;
    private LoginUserDetails loginUserDetails;
    private LoginAgentDetails loginAgentDetails;
    private AgentHistory agentHistory;
    private LoginCompanyAgent loginCompanyAgent;

    private Context context;
    private FloatingActionButton fabDetailsAgentChatScreen;
    private FloatingActionButton fabAttachAgentChatScreen;
    private ProgressBar pbRvAgentChatScreen;
    private FloatingActionButton fabSendAgentChatScreen;
    private TextInputEditText etMessageAgentChatScreen;
    private ProgressBar pbFabSendAgentChatScreen;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_chat_screen);
        initView();
        loginUserDetails = new LoginUserDetails(this);
        loginAgentDetails = new LoginAgentDetails(this);
        loginCompanyAgent = new LoginCompanyAgent(this);

        // agentHistory is set only when the intent carries a "data" extra. init, getChat, sendChat
        // and the details button all read it, so callers must supply that extra.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String data = (String) extras.get("data");
            agentHistory = new Gson().fromJson(data, AgentHistory.class);

            Functions.setToolBar(AgentChatScreenActivity.this, toolbar, agentHistory.getCompany_name(), true);
        }

        // context has to be assigned before init, because init passes it to the adapter.
        context = AgentChatScreenActivity.this;
        init();
        getChat();

        fabDetailsAgentChatScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AgentViewCompanyProfileActivity.class);
                // The thread goes on to the profile screen as JSON under "data_agent_history", the
                // same way it arrived here.
                intent.putExtra("data_agent_history", new Gson().toJson(agentHistory));
                startActivity(intent);
            }
        });

        fabSendAgentChatScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank message is rejected here, so sendChat never posts empty text.
                if (TextUtils.isEmpty(etMessageAgentChatScreen.getText().toString())) {
                    Toast.makeText(context, "Enter Message", Toast.LENGTH_SHORT).show();
                } else {
                    sendChat();
                }
            }
        });

        // Created here but only registered in onResume, so it exists before the first
        // registration.
        broadcastReceiver = new LocalReceiver();
    }

    /**
     * Replaces companyChatList with the server's messages. onCreate calls it, and so does each
     * local notification broadcast.
     */
    private void getChat() {
        // The agent's identity comes from LoginCompanyAgent, and the same id is used below to tell
        // the agent's own messages apart.
        String userId = loginCompanyAgent.getAdmin_users_id();
        String discussionResponseId = agentHistory.getDiscussion_responce_id();

        AndroidNetworking.post("https://api.backend.example/web/Api/ChatApi/chat_list")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("user_id", userId)
                .addBodyParameter("discussion_responce_id", discussionResponseId)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Functions.resultCheck(context, response)) {
                            try {
                                JSONArray jsonArray = response.getJSONArray("chat_list");
                                Gson gson = new Gson();
                                // The list is cleared before it is refilled, so repeated calls
                                // from broadcasts replace the thread rather than duplicating
                                // messages.
                                companyChatList.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CompanyChat companyChat = gson.fromJson(jsonArray.getJSONObject(i).toString(), CompanyChat.class);
                                    // A message whose user_id matches the logged-in agent's id
                                    // gets type 2 and any other gets type 1. With agent id "7", a
                                    // message from "7" is 2 and one from "12" is 1. The local copy
                                    // added in sendChat also uses 2.
                                    if (TextUtils.equals(loginCompanyAgent.getAdmin_users_id(), companyChat.getUser_id())) {
                                        companyChat.setType(2);
                                    } else {
                                        companyChat.setType(1);
                                    }
                                    companyChatList.add(companyChat);
                                }
                                rvAgentChatScreen.setVisibility(View.VISIBLE);
                                rvAgentChatScreen.getAdapter().notifyDataSetChanged();
                                // Jumps without animation to the last index so the newest message
                                // is visible after a reload.
                                rvAgentChatScreen.scrollToPosition(companyChatList.size() - 1);
                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                            }
                        }
                        // The list's progress bar is hidden on every response, including one that
                        // fails the result check or the JSON parse.
                        pbRvAgentChatScreen.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(context, anError);
                        pbRvAgentChatScreen.setVisibility(View.GONE);

                    }
                });
    }


    private void sendChat() {
        pbFabSendAgentChatScreen.setVisibility(View.VISIBLE);
        // Hiding the send button until the callback stops a double tap from posting the same
        // message twice.
        fabSendAgentChatScreen.hide();

        String userId = loginCompanyAgent.getAdmin_users_id();
        String discussionResponseId = agentHistory.getDiscussion_responce_id();
        String senderName = loginAgentDetails.getConsultant_name();
        // Captured when the message is sent, so the callback can compare it with the field's text
        // at the time the response arrives.
        final String chatMessage = etMessageAgentChatScreen.getText().toString();
        AndroidNetworking.post("https://api.backend.example/web/Api/ChatApi/save_chat")
                .addBodyParameter("fcm_id", loginUserDetails.getFcmId())
                .addBodyParameter("user_id", userId)
                .addBodyParameter("discussion_responce_id", discussionResponseId)
                .addBodyParameter("chat_message", chatMessage)
                .addBodyParameter("sender_name", senderName)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Functions.resultCheck(AgentChatScreenActivity.this, response)) {
                            // The local copy is added only after the server accepts the message.
                            // The field is cleared unless a new draft was typed meanwhile.
                            companyChatList.add(new CompanyChat(chatMessage, 2));
                            rvAgentChatScreen.getAdapter().notifyDataSetChanged();
                            rvAgentChatScreen.smoothScrollToPosition(companyChatList.size() + 1);
                            if (chatMessage.equals(etMessageAgentChatScreen.getText().toString()))
                                etMessageAgentChatScreen.setText("");
                        }
                        // The send button comes back in every outcome, whether or not the result
                        // check passes.
                        pbFabSendAgentChatScreen.setVisibility(View.GONE);
                        fabSendAgentChatScreen.show();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Functions.networkingError(AgentChatScreenActivity.this, anError);
                        pbFabSendAgentChatScreen.setVisibility(View.GONE);
                        fabSendAgentChatScreen.show();

                    }
                });
    }

    private void init() {
        // The adapter gets the shared list and the thread details; it is built once, and later
        // changes reach it through notifyDataSetChanged.
        agentChatAdapter = new AgentChatAdapter(context, companyChatList, agentHistory);
        rvAgentChatScreen.setAdapter(agentChatAdapter);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        rvAgentChatScreen = findViewById(R.id.rvAgentChatScreen);
        fabDetailsAgentChatScreen = findViewById(R.id.fabDetailsAgentChatScreen);
        fabAttachAgentChatScreen = findViewById(R.id.fabAttachAgentChatScreen);
        pbRvAgentChatScreen = findViewById(R.id.pbRvAgentChatScreen);
        fabSendAgentChatScreen = findViewById(R.id.fabSendAgentChatScreen);
        etMessageAgentChatScreen = findViewById(R.id.etMessageAgentChatScreen);
        pbFabSendAgentChatScreen = findViewById(R.id.pbFabSendAgentChatScreen);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcasts only refresh the chat while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("NOTIFICATION_LOCAL_BROADCAST");
        // Registered on each resume with a fresh filter for the "NOTIFICATION_LOCAL_BROADCAST"
        // action, matching the removal in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void sendNotification(String title, String body) {

        // The channel id is the title and body joined together, so each distinct title and body
        // pair gets its own channel on API 26 and above.
        String channelId = title + body;         // The id of the channel.
        //noinspection ConstantConditions
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so older versions skip this block and
        // the builder's channel id has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(body);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setVibrationPattern(new long[]{0});
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(Notification.PRIORITY_DEFAULT).setContentTitle(title).setContentText(body);
        // The notification id is the length of title+body, so a newer notification replaces an
        // earlier one of the same length. For example, "Hi" plus "there" gives id 7, as does any
        // other pair totalling 7 characters.
        notificationManager.notify(channelId.length(), notificationBuilder.build());
    }

    /**
     * Reacts to any "NOTIFICATION_LOCAL_BROADCAST" intent without reading its contents. Each
     * broadcast reloads the chat from the server, so a received message shows in its place.
     */
    private class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts an asynchronous reload. The broadcast returns at once, and the list updates
            // when the response arrives.
            getChat();
        }
    }
}
