/*
 * Feeds a chat ListView with rows for text, file and image messages held in a list of ChatItem.
 * getView picks a layout by the item's view type and reuses a holder stored in the row's tag. It
 * then fills either the incoming ("from") or the outgoing ("to") side, depending on the item's
 * direction. In text rows, file links open a local copy through the ChatItemListener or start a
 * download, whose success is reported to the same listener. A set of row positions, rebuilt on
 * every refresh, decides which rows show a timestamp, so callers must refresh the adapter after
 * changing the list.
 */
package com.callalio.enet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.c.b.t;
import android.text.TextUtils;
import com.callalio.download.FileDownloader;
import com.callalio.enet.gif.CustomGifDrawable;
import com.callalio.enet.gif.GifImageSpan;
import com.callalio.enet.util.FileOpener;
import com.callalio.enet2.ChatImageZoomActivity;
import com.callalio.enet2.R;
import com.callalio.helper.DateUtil;
import com.callalio.helper.FileUtil;
import com.callalio.log.Logger;
import com.callalio.im.app.ActivityStack;
import com.callalio.im.common.DateParser;
import com.callalio.im.common.ImageUtil;
import com.callalio.im.common.ResourceUtil;
import com.callalio.im.model.ChatItem;
import com.callalio.im.model.Friend;
import com.callalio.im.model.FriendChatItem;
import com.callalio.im.model.GroupChatItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天界面ListView的适配器
 */
@SuppressLint("NewApi")
public class ChatLVAdapter extends BaseAdapter {

    /**
     * The list is stored as passed, not copied. A caller that adds or removes items must call
     * notifyDataSetChanged so that the counts and time labels follow.
     */
    private List<ChatItem> messages;
    private LayoutInflater inflater;
    /**
     * Receives open-file requests and successful-download reports. It is called directly, so it
     * must be non-null by the time a file link or detail area can be tapped.
     */
    private ChatItemListener listener;
    private Context context;
    /**
     * When non-null, it replaces the item's sender name on incoming rows. Friend text rows use its
     * nickname, or its account if the nickname is blank; friend image rows use its nickname.
     */
    private Friend fromContact;
    private Friend toContact;
    /**
     * Shown as the author name on outgoing rows.
     */
    private String selfName;
    private String fromMarker = "skljdfks";
    private String placeholderText = "dsfsdf";
    /**
     * Message content containing this prefix and a dot is treated as a file link rather than as
     * plain text.
     */
    private String fileServerUrl = "https://file.example/";
    /**
     * Holds row positions as decimal strings, such as "0" and "9", for the rows that show a time
     * label. It is only meaningful for the list it was last built from.
     */
    private Set<String> timeSeparatorKeys = new HashSet<String>();

    /**
     * Rebuilds the time-label positions after the base class notifies observers. The keys are
     * positions, so any insertion or removal shifts them and they must be recomputed.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTimeSeparators();
    }

    /**
     * A null message list becomes an empty ArrayList, so getCount and getView still work. Null
     * contacts or a null name leave those fields unset. The separators are built here because
     * construction does not go through notifyDataSetChanged.
     */
    public ChatLVAdapter(Context context, List<ChatItem> messages,
                         Friend fromContact, Friend toContact, String selfName,
                         ChatItemListener listener) {
        this.context = context;
        if (messages == null) {
            this.messages = new ArrayList<ChatItem>();
        } else {
            this.messages = messages;
        }
        if (fromContact != null) {
            this.fromContact = fromContact;
        }
        if (toContact != null) {
            this.toContact = toContact;
        }
        if (selfName != null) {
            this.selfName = selfName;
        }
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        updateTimeSeparators();
    }

    /**
     * Invalidation also rebuilds the separator set, so it matches whatever list the adapter holds.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        updateTimeSeparators();
    }

    /**
     * Swaps the backing list and refreshes, which in turn rebuilds the time-label positions for
     * the new list.
     */
    public void setMessages(List<ChatItem> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public int getCount() {
        return messages.size();
    }

    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * The id is the position itself, so ids do not stay stable across inserts or removals.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false here and in isEnabled makes no row selectable or clickable as a list item.
     * Taps are handled only by listeners set on views inside each row.
     */
    @Override
    public boolean areAllItemsEnabled() {

        return false;
    }

    @Override
    public boolean isEnabled(int position) {

        return false;
    }

    /**
     * Returns the item's own type code. ListView uses it to hand back a recycled row of the same
     * type, so the code must stay between 0 and getViewTypeCount() - 1.
     */
    @Override
    public int getItemViewType(int position) {

        return messages.get(position).getViewType();
    }

    /**
     * Three recycling pools, for types 0, 1 and 2.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Builds or reuses a row and binds it to messages.get(position). The first switch either
     * inflates a layout and stores a new holder in the row's tag, or reads the holder back from a
     * recycled row of the same view type. The second switch fills that holder. Most click
     * listeners capture the position and read messages.get(position) only when tapped, so they act
     * on whatever item sits at that position at that moment.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // items of type 1 are shown with the text layout
        if (type == 1) {
            type = 0;
        }
        // For types 0 to 2, exactly one holder is non-null after the switch. The others are set to
        // null so that the final locals are definitely assigned.
        final ViewHolder1 holder1;
        final ViewHolder2 holder2;
        final ViewHolder3 holder3;
        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.chat_lv_text_item,
                            null);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    holder2 = null;
                    holder3 = null;
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                    holder2 = null;
                    holder3 = null;
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.chat_lv_file_item,
                            null);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    holder1 = null;
                    holder3 = null;
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                    holder1 = null;
                    holder3 = null;
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.chat_lv_img_item,
                            null);
                    holder3 = new ViewHolder3(convertView);
                    convertView.setTag(holder3);
                    holder1 = null;
                    holder2 = null;
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                    holder1 = null;
                    holder2 = null;
                }
                break;
            // Any other view type returns the row as passed in, without binding anything.
            default:
                holder1 = null;
                holder2 = null;
                holder3 = null;
                return convertView;
        }

        ChatItem chatItem = messages.get(position);
        // A null item leaves the inflated or recycled row as it was.
        if (chatItem != null) {
            switch (type) {
                case 0:
                    Logger.d("自己发送文件展示的类型是：", String.valueOf (chatItem.getDirection()));
                    // Direction 0 fills the "from" container and hides the "to" one; any other
                    // direction does the reverse.
                    if (chatItem.getDirection() == 0) {
                        holder1.txtchatToContainer.setVisibility(View.GONE);
                        holder1.txtchatFromContainer.setVisibility(View.VISIBLE);
                        holder1.chatTimeTV.setVisibility(View.VISIBLE);
                        if (chatItem instanceof FriendChatItem) {
                            final FriendChatItem FChatItem;
                            FChatItem = (FriendChatItem) chatItem;
                            // For a friend text item, the content is either the message text or,
                            // when the item carries a file name, the file's location.
                            final String filePath = FChatItem.getContent();
                            if (filePath != null) {
                                final String fileName = ((FriendChatItem) messages.get(position)).getFileName();
                                // No file name means plain text, and face markers in the converted
                                // content become picture spans. The empty listener replaces any
                                // file-opening listener left on a recycled view.
                                if (fileName == null || fileName.length() == 0) {
                                    SpannableStringBuilder sp = buildFaceText(holder1.txtchatfromContentTV, ResourceUtil.convert(filePath));
                                    holder1.txtchatfromContentTV.setText(sp);
                                    holder1.txtchatfromContentTV.setOnClickListener(new OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                        }
                                    });
                                }else{
                                    // With a file name, the row shows that name and resolves the
                                    // file only when tapped.
                                    holder1.txtchatfromContentTV.setText(String.format("文件：%s", fileName));
                                    holder1.txtchatfromContentTV.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tap looks for the file's last path segment in
                                            // the message-file folder under
                                            // ActivityStack.rootPath. It opens the file through
                                            // the listener if present, and otherwise downloads it
                                            // into that folder.
                                            final String dirpath = ActivityStack.rootPath + "/RealICQMessageFile/";
                                            final String localName = localFileName(fileName);
                                            File file = new File(dirpath + localName);
                                            if (file.exists()) {
                                                Logger.d("文件是否存在", "该文件在本地存在此文件");
                                                listener.onOpenFile(position, dirpath + localName);
                                            } else {
                                                Logger.d("文件是否存在", "该文件在本地不存在此文件");
                                                // Content such as "a.txt|u" carries a part before
                                                // the first bar. Only the text after that bar, "u",
                                                // is used as the download address.
                                                if (filePath.contains("|")) {
                                                    downloadFile(position, filePath.substring(filePath.indexOf("|") + 1),
                                                            dirpath, localName);
                                                } else {
                                                    downloadFile(position, filePath, dirpath, localName);
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                // A friend text item without content is dropped: its views are
                                // hidden, it is removed from the shared list, and the refresh
                                // rebuilds the separators. The break skips the name and time steps
                                // for this row.
                                holder1.txtchatFromContainer.setVisibility(View.GONE);
                                holder1.chatTimeTV.setVisibility(View.GONE);
                                messages.remove(position);
                                notifyDataSetChanged();
                                break;
                            }
                            // A nickname that is blank after trimming shows the account instead.
                            // With no fromContact, the item's own sender name is used.
                            if (fromContact != null) {
                                holder1.txtchatNamefromTV
                                        .setText(TextUtils.isEmpty(fromContact.nickName.trim()) ? fromContact.account
                                                : fromContact.nickName);
                            } else {
                                holder1.txtchatNamefromTV.setText(FChatItem.getSenderName());
                            }
                        } else if (chatItem instanceof GroupChatItem)//查看群内容，查找文件信息
                        {
                            final GroupChatItem GChatItem = (GroupChatItem) chatItem;
                            String content = GChatItem.getContent();

                            Logger.d("群里面接受的消息", GChatItem.getContent());
                            // Group content counts as a file only when it contains fileServerUrl
                            // and a dot. Everything else is rendered as text with faces.
                            if (content.contains(fileServerUrl) && content.contains(".")) {//群内容是文件
                                File fileNameContent = new File(content);
                                String fileName = fileNameContent.getName();
                                // With a bar, content such as "report.pdf|u" splits into the name
                                // "report.pdf" and the address "u". Without one, the name is the
                                // last path segment of the content itself.
                                if (content.contains("|")) {
                                    fileName = content.split("\\|")[0];
                                    content = content.split("\\|")[1];
                                    holder1.txtchatfromContentTV.setText(String.format("文件：%s", fileName));
                                } else {
                                    SpannableStringBuilder sp = buildFaceText(holder1.txtchatfromContentTV, ResourceUtil.convert(content));
                                    // String.format turns the span builder into plain characters,
                                    // so no face spans are carried into the label.
                                    holder1.txtchatfromContentTV.setText(String.format("文件：%s", sp));
                                }
                                // localFileName keeps only the last segment, so a name like
                                // "x/y.pdf" is stored locally as "y.pdf".
                                final String finalFileName = localFileName(fileName);
                                final String finalContent = content;
                                holder1.txtchatfromContentTV.setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Incoming group files are looked up and downloaded
                                                // in the team folder, not the friend-file folder
                                                // used above.
                                                final String dirpath = ActivityStack.rootPath + "/RealICQTeamMessageFile/";
                                                File file = new File(dirpath + finalFileName);
                                                if (file.exists()) {
                                                    Logger.d("文件是否存在", "该文件在本地存在此文件");
                                                    listener.onOpenFile(position,dirpath + finalFileName);
                                                } else {
                                                    Logger.d("文件是否存在", "该文件在本地不存在此文件");
                                                    downloadFile(position, finalContent,dirpath, finalFileName);
                                                }
                                            }
                                        }
                                );
                            } else {
                                SpannableStringBuilder sp = buildFaceText(holder1.txtchatfromContentTV, ResourceUtil.convert(content));
                                holder1.txtchatfromContentTV.setText(sp);
                                // The empty listener clears any file listener left over from the
                                // view's previous item.
                                holder1.txtchatfromContentTV.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }

                            // A null sender becomes "", so trim never runs on null, and a blank
                            // sender falls back to the sender id.
                            String sender = GChatItem.getSenderName();
                            if (sender == null) {
                                sender = "";
                            }
                            String name = TextUtils.isEmpty(sender.trim()) ? GChatItem
                                    .getSenderId() : sender;
                            holder1.txtchatNamefromTV.setText(name);
                        }
                    } else {
                        // For outgoing rows, the time label's visibility is decided at the end of
                        // this case.
                        holder1.txtchatToContainer.setVisibility(View.VISIBLE);
                        holder1.txtchatFromContainer.setVisibility(View.GONE);
                        if (chatItem instanceof FriendChatItem) {
                            FriendChatItem FChatItem = (FriendChatItem) chatItem;
                            String content = FChatItem.getContent();
                            // Outgoing friend content is a file when it contains fileServerUrl and
                            // a dot. The label then shows the item's file name if it is non-empty,
                            // and otherwise the last path segment of the full content.
                            if (content.contains(fileServerUrl) && content.contains(".")) {
                                File fileNameContent = new File(content);

                                String fileName = fileNameContent.getName();
                                if (content.contains("|")) {
                                    // The second bar-separated part is kept as the download
                                    // address; the display name is chosen separately below.
                                    content = content.split("\\|")[1];
                                }
                                if (FChatItem.getFileName() != null && FChatItem.getFileName().length() != 0) {
                                    fileName = FChatItem.getFileName();
                                }

                                SpannableStringBuilder sp = buildFaceText(holder1.txtchattoContent, ResourceUtil.convert(fileName));
                                holder1.txtchattoContent.setText(String.format("文件：%s", sp));

                                final String finalFileName = localFileName(fileName);
                                final String finalContent = content;
                                holder1.txtchattoContent.setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Outgoing friend files use the same team folder as
                                                // group files, both to check for a local copy and as
                                                // the download target.
                                                final String dirpath = ActivityStack.rootPath + "/RealICQTeamMessageFile/";
                                                File file = new File(dirpath + finalFileName);
                                                if (file.exists()) {
                                                        Logger.d("文件是否存在", "该文件在本地存在此文件");
                                                    listener.onOpenFile(position,
                                                            dirpath + finalFileName);
                                                } else {
                                                        Logger.d("文件是否存在", "该文件在本地不存在此文件");
                                                    downloadFile(position, finalContent,
                                                            dirpath, finalFileName);
                                                }
                                            }
                                        }
                                );
                                // When the item's own file path already exists, this listener
                                // replaces the one just set. A tap then opens that path through
                                // the listener instead of checking the download folder.
                                if(FileUtil.exists(messages.get(position).getFilePath()))
                                {
                                    holder1.txtchattoContent.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            listener.onOpenFile(position,messages.get(position).getFilePath());
                                        }
                                    });
                                }
                            } else {
                                SpannableStringBuilder sp = buildFaceText(holder1.txtchattoContent, ResourceUtil.convert(content));
                                holder1.txtchattoContent.setText(sp);
                                holder1.txtchattoContent.setOnClickListener(new OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                            }
                            // Outgoing friend rows show selfName as the author.
                            holder1.txtchatNametoTV.setText(selfName);
                        } else if (chatItem instanceof GroupChatItem) {
                            GroupChatItem GChatItem = (GroupChatItem) chatItem;
                            String content = GChatItem.getContent();
                            // Same file test, bar split and team folder as the incoming group
                            // branch.
                            if (content.contains(fileServerUrl) && content.contains(".")) {
                                File fileNameContent = new File(content);
                                String fileName = fileNameContent.getName();

                                if (content.contains("|")) {
                                    fileName = content.split("\\|")[0];
                                    content = content.split("\\|")[1];
                                }
                                SpannableStringBuilder sp = buildFaceText(holder1.txtchattoContent, ResourceUtil.convert(fileName));
                                holder1.txtchattoContent.setText(String.format("文件:%s", sp));
                                final String finalFileName = localFileName(fileName);
                                final String finalContent = content;
                                holder1.txtchattoContent.setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                final String dirpath = ActivityStack.rootPath + "/RealICQTeamMessageFile/";
                                                File file = new File(dirpath + finalFileName);
                                                if (file.exists()) {
                                                        Logger.d("文件是否存在", "该文件在本地存在此文件");
                                                    listener.onOpenFile(position,
                                                            dirpath + finalFileName);
                                                } else {
                                                        Logger.d("文件是否存在", "该文件在本地不存在此文件");
                                                    downloadFile(position, finalContent,
                                                            dirpath, finalFileName);
                                                }
                                            }
                                        }
                                );
                            } else {
                                SpannableStringBuilder sp = buildFaceText(holder1.txtchattoContent, ResourceUtil.convert(content));
                                holder1.txtchattoContent.setText(sp);
                                holder1.txtchattoContent.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                            }
                            holder1.txtchatNametoTV.setText(selfName);
                        }
                    }
                    // The time label appears only on rows whose position is in timeSeparatorKeys.
                    // The explicit GONE stops a recycled row from keeping a label from its
                    // previous item.
                    if (timeSeparatorKeys.contains("" + position)) {
                        holder1.chatTimeTV.setVisibility(View.VISIBLE);
                        holder1.chatTimeTV.setText(formatTime(chatItem));
                    } else {
                        holder1.chatTimeTV.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (chatItem.getDirection() == 0) {
                        holder2.filechatNamefromTV.setVisibility(View.GONE);
                        FriendChatItem friendItem = (FriendChatItem) messages.get(position);
                        holder2.filechatNamefromTV.setText("文件");
                        // Whether or not the file is offline, the incoming container and the time
                        // label are hidden here. The time label may be turned back on by the
                        // separator check at the end of the case.
                        if (friendItem.isOfflineFile()) {
                            Logger.d("获取文件item的boolean值", String.valueOf (true));
                            holder2.fileFromContainer.setVisibility(View.GONE);
                            holder2.chatTimeTV.setVisibility(View.GONE);
                            if (!friendItem.isAccepted() && !friendItem.isRejected() && !friendItem.isCancelled()) {
                                holder2.filefromAcceptBTN.setVisibility(View.GONE);
                                holder2.filefromRejectBTN.setVisibility(View.GONE);
                                holder2.filefromPGB.setVisibility(View.GONE);

                            }
                        } else {
                            Logger.d("获取文件item的boolean值", String.valueOf( false));
                            holder2.fileFromContainer.setVisibility(View.GONE);
                            holder2.chatTimeTV.setVisibility(View.GONE);
                            holder2.fileFromContainer.setVisibility(View.GONE);
                            if (friendItem.isAccepted() && friendItem.isRejected() && friendItem.isCancelled()) {
                                holder2.filefromAcceptBTN.setVisibility(View.GONE);
                                holder2.filefromRejectBTN.setVisibility(View.GONE);
                                holder2.filefromPGB.setVisibility(View.GONE);

                            }
                        }

                        holder2.fileToContainer.setVisibility(View.GONE);
                        // Hands the item the container view that is currently showing it.
                        chatItem.setContainer(holder2.fileFromContainer);

                        // The container and the view button both open rootPath + "/" + the item's
                        // file path with FileOpener, reading that path at tap time.
                        holder2.fileFromContainer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String relativePath = messages.get(position).getFilePath();
                                String fullPath = ActivityStack.rootPath + "/"+relativePath;
                                Logger.log("打开文件路径"+fullPath);
                                FileOpener fileOpener = new FileOpener(context,fullPath);
                                fileOpener.open();
                            }
                        });
                        // Accept and reject act on the item's file transfer, and do nothing when
                        // it has none.
                        holder2.filefromAcceptBTN.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (chatItem.getFileTransfer() != null) {
                                    chatItem.getFileTransfer().accept();
                                }
                            }
                        });
                        holder2.filefromRejectBTN.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (chatItem.getFileTransfer() != null) {
                                    chatItem.getFileTransfer().reject();
                                }
                            }
                        });
                        holder2.filefrom_looked_BTN.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String relativePath = messages.get(position).getFilePath();
                                String fullPath = ActivityStack.rootPath + "/"+relativePath;
                                Logger.log("打开文件路径"+fullPath);
                                FileOpener fileOpener = new FileOpener(context, fullPath);
                                fileOpener.open();
                            }
                        });

                    } else {
                        holder2.filechatNamefromTV.setVisibility(View.GONE);
                        holder2.fileFromContainer.setVisibility(View.GONE);
                        holder2.fileToContainer.setVisibility(View.VISIBLE);
                        chatItem.setContainer(holder2.fileToContainer);
                        // For an outgoing friend file, the description is the last path segment
                        // when the content is a server link, and otherwise the content as stored.
                        if (chatItem instanceof FriendChatItem) {
                            FriendChatItem friendItem = (FriendChatItem) chatItem;
                            holder2.filechatNametoTV.setText(selfName);
                            String content = friendItem.getContent();
                            Logger.d("接收对方发送过来的消息",content);
                            if(content.contains(fileServerUrl))
                            {
                                File file = new File(content);
                                String fileName = file.getName();
                                holder2.filetoBeginDesTV.setText(fileName);
                            }
                            else
                            {
                                Logger.d("图片的路径",content);
                                holder2.filetoBeginDesTV.setText(content);
                            }
                            Logger.log("获取发送的文件信息"+friendItem.getContent());

                            // Tapping the detail area asks the listener to open the item's file
                            // path as it is at tap time.
                            holder2.ll_file_detail_content.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onOpenFile(position,messages.get(position).getFilePath());
                                }
                            });
                        } else if (chatItem instanceof GroupChatItem) {
                        }
                    }
                    if (timeSeparatorKeys.contains("" + position)) {
                        holder2.chatTimeTV.setVisibility(View.VISIBLE);
                        holder2.chatTimeTV.setText(formatTime(chatItem));
                    } else {
                        holder2.chatTimeTV.setVisibility(View.GONE);
                    }
                    // Last in this case, the incoming action text is hidden and the incoming
                    // description is set to the item's file path, whatever the row's direction.
                    holder2.filefromActionTV.setVisibility(View.GONE);
                    holder2.filefromBeginDesTV.setText(messages.get(position).getFilePath());
                    break;
                case 2:
                    if (chatItem.getDirection() == 0)//接收方图片
                    {
                        holder3.imgFromContainer.setVisibility(View.VISIBLE);
                        holder3.imgToContainer.setVisibility(View.GONE);
                        if (chatItem instanceof FriendChatItem) {
                            FriendChatItem fItem = (FriendChatItem) chatItem;
                            fItem.setContainer(holder3.imgFromContainer);
                            // A ready image is loaded from getImagePath into the incoming picture,
                            // which then opens the zoom screen when tapped. An exception hides the
                            // spinner and writes an error into the name label.
                            if (fItem.isImageReady()) {
                                File file;
                                try {
                                    file = new File(fItem.getImagePath());
                                    Logger.d("好友发送过来的图片",fItem.getImagePath());
                                    t.a(context)
                                            .a(file)
                                            .a(holder3.translateFromIV);

                                    //点击图片放大
                                    holder3.translateFromIV.setOnClickListener(new ImageZoomClickListener(fItem.getImagePath()));//图片放大
                                    holder3.translateFromIV.setVisibility(View.VISIBLE);//图片显示
                                    holder3.progressFromContent.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    holder3.progressFromContent.setVisibility(View.GONE);
                                    holder3.imgchatNamefromTV.setText("很遗憾！图片获取失败");
                                }
                            } else {
                                holder3.progressFromContent.setVisibility(View.VISIBLE);
                                if (true) {
                                    holder3.progressFromContent.setVisibility(View.GONE);
                                }
                            }
                            // The name is set only when the item has a sender. Without one, an
                            // error written above stays; with one, it can be overwritten here.
                            if (fItem.getSender() != null) {
                                // A set fromContact takes precedence over the sender name stored on
                                // the item, as in the text row.
                                String name = fromContact != null ? fromContact.nickName : fItem.getSenderName();
                                if (!(name == null)) {
                                    holder3.imgchatNamefromTV.setText(name);
                                }
                            }

                        } else if (chatItem instanceof GroupChatItem) {
                            GroupChatItem gpItem = (GroupChatItem) chatItem;
                            gpItem.setContainer(holder3.imgFromContainer);
                            // A group image is shown only when the state is non-zero, the image is
                            // ready and the file exists. A zero state, an unready image or an
                            // exception keeps the spinner visible, while a missing file hides it.
                            if (gpItem.getState() != 0) {
                                if (gpItem.isImageReady()) {
                                    try {
                                        String friendImagePath = gpItem.getImagePath();
                                        File file = new File(friendImagePath);

                                        Logger.d("群发送过来的图片",gpItem.getImagePath());
                                        Logger.log("获取群面板的图片地址："+gpItem.getImagePath());
                                        if(file.exists())
                                        {
                                            t.a(context)
                                                    .a(file)
                                                    .a(holder3.translateFromIV);

                                            //点击图片放大
                                            holder3.translateFromIV.setOnClickListener(new ImageZoomClickListener(gpItem.getImagePath()));//图片放大
                                            holder3.translateFromIV.setVisibility(View.VISIBLE);//图片显示
                                            holder3.progressFromContent.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            Logger.d("图片不存在","图片不存在！！");
                                            holder3.progressFromContent.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        holder3.progressFromContent
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    holder3.progressFromContent
                                            .setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder3.progressFromContent
                                        .setVisibility(View.VISIBLE);
                            }
                            // Falls back to the sender id when the group item has no sender name.
                            if (gpItem.getSenderName() != null) {
                                holder3.imgchatNamefromTV.setText(gpItem.getSenderName());
                            } else {
                                holder3.imgchatNamefromTV.setText(gpItem.getSenderId());
                            }
                        }
                    } else//自己发送图片
                    {
                        holder3.imgFromContainer.setVisibility(View.GONE);
                        holder3.imgToContainer.setVisibility(View.VISIBLE);
                        chatItem.setContainer(holder3.imgToContainer);

                        // With no image path, the break leaves the switch, so the time-label step
                        // below is skipped too.
                        if (chatItem.getImagePath() == null)

                        {
                            break;
                        }
                        // The outgoing picture is decoded with ImageUtil and set directly, and a
                        // tap opens the zoom screen for the same path.
                        Bitmap bitmap = ImageUtil
                                .loadBitmap(chatItem.getImagePath());
                        holder3.translateToIV.setImageBitmap(bitmap);//放入自己发送图片的信息
                        holder3.translateToIV
                                .setOnClickListener(new ImageZoomClickListener(
                                        chatItem.getImagePath()));
                        if (fromMarker != null) {
                            holder3.imgchatNametoTV.setText(selfName);
                        }
                    }
                    // Same time-label rule as in the text and file layouts.
                    if (timeSeparatorKeys.contains("" + position)) {
                        holder3.chatTimeTV.setVisibility(View.VISIBLE);
                        holder3.chatTimeTV.setText(formatTime(chatItem));
                    } else {
                        holder3.chatTimeTV.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        return convertView;
    }

    /**
     * Walks the list once and marks a position when its time is more than two minutes past the
     * last marked time, or more than eight positions past the last marked index. Because lastTime
     * starts at 0, position 0 is marked for any time more than two minutes after the epoch.
     * Example: times 10:00:00, 10:01:00, 10:01:50 and 10:02:30 mark positions 0 and 3, since
     * 10:02:30 is 150 seconds after the marked 10:00:00.
     */
    private void updateTimeSeparators() {
        long lastTime = 0;
        long lastIndex = 0;
        // Clearing first means positions from the previous list never survive a refresh.
        if (timeSeparatorKeys.size() > 0) {
            timeSeparatorKeys.clear();
        }
        int len = messages.size();
        for (int i = 0; i < len; i++) {
            long time = DateParser.parse(messages.get(i).getTime())
                    .getTime();
            // 2 * 60 * 1000 is two minutes in milliseconds. The index rule marks position 9 after
            // a mark at 0, even when all nine messages fall within two minutes.
            if (time - lastTime > 2 * 60 * 1000 || i - lastIndex > 8) {
                lastIndex = i;
                timeSeparatorKeys.add("" + i);
            } else {
                // Unmarked rows carry lastTime forward, so each gap is measured from the last
                // marked message, not from the previous one.
                time = lastTime;
            }
            lastTime = time;
        }
    }

    /**
     * Formats the item's time for the label. It shows only the time (hours:minutes:seconds) when
     * DateUtil.isToday returns true for the item's date, and year-month-day followed by the time
     * otherwise.
     */
    @Nullable
    private String formatTime(ChatItem chatItem) {
        String timestampStr = chatItem.getTime();
        Date time = DateParser
                .parse(timestampStr);
        SimpleDateFormat sdf = null;
        // getDate() is turned into a string by concatenating "" before isToday checks it.
        if (DateUtil
                .isToday(chatItem.getDate() + "")) {
            sdf = new SimpleDateFormat("HH:mm:ss");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        String ft = sdf.format(time);
        return ft == null ? "" : ft;
    }

    /**
     * Holds the text row's views. ButterKnife.bind in the constructor fills the annotated fields
     * through the matching ViewBinder class.
     */
    static class ViewHolder1 {
        @Bind(R.id.txtchatNamefrom_TV)
        TextView txtchatNamefromTV;
        @Bind(R.id.txtchatfrom_content_TV)
        TextView txtchatfromContentTV;
        @Bind(R.id.txtchat_from_container)
        LinearLayout txtchatFromContainer;
        @Bind(R.id.tv_chat_Name_to_TV)
        TextView txtchatNametoTV;
        @Bind(R.id.tv_chat_to_content)
        TextView txtchattoContent;
        @Bind(R.id.txtchat_to_container)
        RelativeLayout txtchatToContainer;
        @Bind(R.id.chat_time_TV)
        TextView chatTimeTV;
        @Bind(R.id.txtLayout)
        RelativeLayout txtLayout;

        ViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * File-row holder with an incoming group (accept, reject, progress) and an outgoing group
     * (cancel, progress) inside one layout. getView toggles the two containers for each item.
     */
    class ViewHolder2 {
        @Bind(R.id.filefrom_looked_BTN)
        Button filefrom_looked_BTN;
        @Bind(R.id.chat_time_TV)
        TextView chatTimeTV;
        @Bind(R.id.ll_file_detail_content)
        LinearLayout ll_file_detail_content;
        @Bind(R.id.filechatNamefrom_TV)
        TextView filechatNamefromTV;
        @Bind(R.id.filefrom_Action_TV)
        TextView filefromActionTV;
        @Bind(R.id.filefrom_beginDes_TV)
        TextView filefromBeginDesTV;
        @Bind(R.id.filefrom_progress_TV)
        TextView filefromProgressTV;
        @Bind(R.id.filefrom_PGB)
        ProgressBar filefromPGB;
        @Bind(R.id.filefrom_progress_Layout)
        LinearLayout filefromProgressLayout;
        @Bind(R.id.filefrom_accept_BTN)
        Button filefromAcceptBTN;
        @Bind(R.id.filefrom_reject_BTN)
        Button filefromRejectBTN;
        @Bind(R.id.filefrom_action_Layout)
        LinearLayout filefrom_action_Layout;
        @Bind(R.id.filefrom_cancel_TV)
        TextView filefromCancelTV;
        @Bind(R.id.filefrom_endDes_TV)
        TextView filefromEndDesTV;
        @Bind(R.id.file_from_container)
        LinearLayout fileFromContainer;
        @Bind(R.id.filechatNameto_TV)
        TextView filechatNametoTV;
        @Bind(R.id.fileto_Action_TV)
        TextView filetoActionTV;
        @Bind(R.id.fileto_beginDes_TV)
        TextView filetoBeginDesTV;
        @Bind(R.id.fileto_progress_TV)
        TextView filetoProgressTV;
        @Bind(R.id.fileto_PGB)
        ProgressBar filetoPGB;
        @Bind(R.id.fileto_progress_Layout)
        LinearLayout filetoProgressLayout;
        @Bind(R.id.fileto_cancel_BTN)
        Button filetoCancelBTN;
        @Bind(R.id.fileto_cancel_TV)
        TextView filetoCancelTV;
        @Bind(R.id.fileto_action_Layout)
        LinearLayout filetoActionLayout;
        @Bind(R.id.fileto_endDes_TV)
        TextView filetoEndDesTV;
        @Bind(R.id.file_to_container)
        RelativeLayout fileToContainer;
        @Bind(R.id.fileLayout)
        RelativeLayout fileLayout;

        ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Image-row holder. Only the incoming side has a progress bar, which is shown while that image
     * is not displayed.
     */
    class ViewHolder3 {
        @Bind(R.id.chat_time_TV)
        TextView chatTimeTV;
        @Bind(R.id.imgchatNamefrom_TV)
        TextView imgchatNamefromTV;
        @Bind(R.id.img_from_container)
        RelativeLayout imgFromContainer;
        @Bind(R.id.progressfrom_content)
        ProgressBar progressFromContent;
        @Bind(R.id.translatefrom_IV)
        ImageView translateFromIV;
        @Bind(R.id.imgchatNameto_TV)
        TextView imgchatNametoTV;
        @Bind(R.id.img_to_container)
        RelativeLayout imgToContainer;
        @Bind(R.id.translateto_IV)
        ImageView translateToIV;
        @Bind(R.id.imgLayout)
        RelativeLayout imgLayout;

        ViewHolder3(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Opens ChatImageZoomActivity with the image path as the "path" extra. Each bound image view
     * gets a new instance holding the path it was bound with.
     */
    class ImageZoomClickListener implements OnClickListener {
        String path;

        public ImageZoomClickListener(String path) {
            super();
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            Intent imgZoomIntent = new Intent(context,
                    ChatImageZoomActivity.class);
            imgZoomIntent.putExtra("path", path);
            Logger.d("群图片的path", path);
            context.startActivity(imgZoomIntent);
        }
    }

    /**
     * Callbacks to the chat screen. onOpenFile receives a position and a local path to open, and
     * onTransferFinished is called after a successful download.
     */
    public static interface ChatItemListener {
        void onTransferFinished(int position, String message, String path);

        void onOpenFile(int position, String path);
    }

    /**
     * Replaces each face marker in content with a picture span on textView, preferring an animated
     * GIF from the assets. Example: "#[face/png/f_static_012.png]#" yields the digits "012", so
     * the asset tried is "face/gif/f012.gif". If that fails, "face/png/f_static_012.png" is
     * decoded as a static picture instead. Text without markers comes back unchanged, as a
     * builder.
     */
    private SpannableStringBuilder buildFaceText(final TextView textView, String content) {
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        //正则替换
        String patternStr = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
        String finalStr = null;
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(content);
        String oldChar = null;
        // Spans are set on the same builder at the matcher's offsets. Those offsets stay valid
        // because the text itself is never changed, only marked.
        while (matcher.find()) {
            oldChar = matcher.group();
            try {
                String gifString = oldChar.substring("#[face/png/f_static_".length(), oldChar.length() - ".png]#".length());
                finalStr = "face/gif/f" + gifString + ".gif";
                InputStream inputStream = context.getAssets().open(finalStr);
                // The drawable's update callback invalidates the TextView, so each new GIF frame
                // is redrawn.
                CustomGifDrawable drawable = new CustomGifDrawable(inputStream, new CustomGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        textView.postInvalidate();
                    }
                });
                GifImageSpan gifSpan = new GifImageSpan(drawable);
                sp.setSpan(gifSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                inputStream.close();
            } catch (Exception e) {
                // no animated face found, fall back to the static image
                String filename = oldChar.substring("#[".length(), oldChar.length() - "]#".length());

                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(context.getAssets()
                            .open(filename));
                    // If the PNG cannot be opened either, the marker stays as plain text after the
                    // stack trace is printed.
                    sp.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return sp;
    }

    /**
     * Keeps only the last path segment of fileName, so any folders in a received name are dropped
     * when building the local path.
     */
    private static String localFileName(String fileName) {
        return new File(fileName).getName();
    }

    /**
     * Starts a FileDownloader for url into dirpath/fileName. On success it calls
     * onTransferFinished with the reported size as the first argument and the joined local path as
     * both message and path. Failures are not reported.
     */
    private void downloadFile(final int position, String url, final String dirpath,
                              final String fileName) {
        FileDownloader downloader = new FileDownloader(context, position, url, dirpath, fileName);
        downloader.start();
        downloader.setListener(new FileDownloader.Listener() {
            @Override
            public void onFinished(int size, boolean success, String path) {
                if (success) {
                    listener.onTransferFinished(size, dirpath + fileName,
                            dirpath + fileName);
                }
            }
        });
    }
}
