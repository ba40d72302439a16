/*
 * Shows a swipeable pager over the chat's image and video messages, opened at the message passed
 * in the intent. onCreate inflates the layout, then loadIntentData fills mediaMessages from the
 * "complete_chat" extra and finds currentIndex. initViews looks up the pager, and the adapter is
 * built over mediaMessages. The order matters: the list and index must be ready before the adapter
 * is created and the pager is moved to currentIndex.
 */
package com.norrerex.uisdk.common.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.norrerex.apisdk.model.Message;
import com.norrerex.uisdk.R;
import com.norrerex.uisdk.common.adapter.MediaPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity can be used to open a media(image/video) using a pageView.
 */
public class ImageAndVideoActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public List<Message> mediaMessages = new ArrayList<>();
    public List<Message> completeChat;
    public int currentIndex;
    public Message message;
    public String imageUrl;
    public String videoUrl;
    public int position;
    public MediaPagerAdapter adapter;

    private void loadIntentData(){
        if (getIntent() != null){

            message = getIntent().getParcelableExtra("message_model");

            imageUrl = getIntent().hasExtra("imageUrl") ? getIntent().getStringExtra("imageUrl"): null;
            videoUrl = getIntent().hasExtra("videoUrl") ? getIntent().getStringExtra("videoUrl"): null;
            completeChat = getIntent().hasExtra("complete_chat") ? getIntent().getParcelableArrayListExtra("complete_chat"): null;

            position = getIntent().getIntExtra("position", 0);

            // Keeps a message only when its first attachment has type image or video (ignoring
            // case) and a non-empty file URL; later attachments are not checked. Example: a chat
            // of [text, image, video with empty URL, image] leaves two entries. A missing
            // "complete_chat" extra leaves the list empty.
            if (completeChat != null){
                for (int i = 0; i < completeChat.size(); i++){
                    if (completeChat.get(i).getAttachments() != null && completeChat.get(i).getAttachments().size() > 0
                            && (completeChat.get(i).getAttachments().get(0).getType().equalsIgnoreCase("image")
                            || completeChat.get(i).getAttachments().get(0).getType().equalsIgnoreCase("video"))
                            && completeChat.get(i).getAttachments().get(0).getFileUrl() != null
                            && !completeChat.get(i).getAttachments().get(0).getFileUrl().isEmpty()){
                        mediaMessages.add(completeChat.get(i));
                    }
                }
            }

            // Matches on message id, ignoring case, and stops at the first hit. If nothing
            // matches, currentIndex keeps its default of 0, so the pager opens on the first media
            // item.
            if (mediaMessages.size() > 0){
                for (int i = 0; i < mediaMessages.size(); i++){
                    if (mediaMessages.get(i).getId().equalsIgnoreCase(message.getId())){
                        currentIndex = i;
                        break;
                    }
                }
            }
        }
    }

    private void initViews(){
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pm_activity_image_and_video);

        loadIntentData();

        initViews();

        // The adapter receives the list that loadIntentData has already filled.
        adapter = new MediaPagerAdapter(this, mediaMessages);

        viewPager.setAdapter(adapter);
        // setting the current media to view
        viewPager.setCurrentItem(currentIndex);

    }
}
