package com.dalbetix.lavinly.dtos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chat message. user_id and chat_message come from the chat list JSON; type is set by the
 * screens: 1 for a received message, 2 for one sent by the signed-in user.
 */
public class CompanyChat implements Serializable {

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("chat_message")
    private String chat_message;

    private int type;

    public CompanyChat() {
    }

    /**
     * A message the user has just sent, shown before the list is loaded again.
     */
    public CompanyChat(String chat_message, int type) {
        this.chat_message = chat_message;
        this.type = type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getChat_message() {
        return chat_message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
