/*
 * Runs the rotation loop for one NotifyBar on the UI thread. Each 8001 message shows the item at
 * currentIndex, moves the index on, and posts the next 8001 after intervalMs. The loop continues
 * until stopRotation removes the pending message.
 */
package com.lorrazo.common.helpers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.ba.net.UserApp;

import java.util.Map;

final class NotifyBarHandler extends Handler {
    private NotifyBar owner;

    NotifyBarHandler(NotifyBar owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 8001) {
            try {
                // When the bar is hidden nothing is shown or reloaded, but the message is still
                // reposted, so rotation resumes once the bar is visible.
                if (owner.barView != null && owner.items != null && owner.barView.getVisibility() == View.VISIBLE) {
                    if (System.currentTimeMillis() - owner.lastLoadTime > 70000) {
                        // reload when the last load started more than 70 seconds ago
                        owner.loadData();
                    }
                    Map<String, String> item = null;
                    synchronized (owner.items) {
                        if (owner.items != null && owner.items.size() != 0) {
                            // The list may have shrunk since the last tick, so an out-of-range
                            // index is wrapped to 0 before reading.
                            if (owner.currentIndex > owner.items.size() - 1) {
                                owner.currentIndex = 0;
                            }
                            item = owner.items.get(owner.currentIndex);
                        }
                    }
                    boolean bAdShowed = true;
                    if (item != null) {
                        if (owner.adImageView != null) {
                            String adImage = item.get("AD_IMAGE_URL");
                            if (adImage != null && adImage.length() > 0) {
                                // A relative image path is resolved against the server URL, with a
                                // leading slash dropped so it is not doubled.
                                if (!adImage.contains("://")) {
                                    if (adImage.startsWith("/")) {
                                        adImage = adImage.substring(1);
                                    }
                                    adImage = UserApp.getServerUrl() + adImage;
                                }
                                Drawable image = CtWebImageLoader.loadImageOfUrlFromCache(adImage, "ct_img_cache");
                                // On a cache miss the download starts and the item is not shown or
                                // advanced; the next tick tries the same item again and shows it
                                // once the image is cached.
                                if (image == null) {
                                    CtWebImageLoader imageLoader = new CtWebImageLoader();
                                    imageLoader.loadingMessage = null;
                                    imageLoader.init(owner.activity, null, adImage);
                                    bAdShowed = false;
                                } else {
                                    owner.adImageView.setBackgroundDrawable(image);
                                }
                            }
                        }
                        if (bAdShowed) {
                            owner.currentItem = item;
                            if (owner.messageText != null) {
                                owner.messageText.setText(owner.currentItem.get("HINT"));
                                // With one item the text stays still; the slide-in animation runs
                                // only when there is something to rotate between.
                                if (owner.items.size() > 1) {
                                    owner.messageText.startAnimation(owner.inAnimation);
                                    owner.messageText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                                }
                            }
                            // Advance and wrap, e.g. 3 items: index 2 becomes 3, which is reset to
                            // 0.
                            owner.currentIndex++;
                            synchronized (owner.items) {
                                if (owner.currentIndex > owner.items.size() - 1) {
                                    owner.currentIndex = 0;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            owner.handler.sendMessageDelayed(Message.obtain(owner.handler, 8001), owner.intervalMs);
        }
        super.handleMessage(msg);
    }

}
