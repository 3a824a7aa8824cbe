/*
 * Background queue that runs server requests one after another for the current user. Callers
 * enqueue typed JSON messages. addMsg caches each one, stores unkeyed ones in RecordDatabase and
 * wakes the QueueWorker thread. The worker copies the ready id list and runs each message through
 * the MsgTask registered for its type, removing it afterwards unless the task asks for a retry.
 * Keys let a new message cancel pending ones or be dropped as a duplicate, and onUserChanged
 * rebuilds the ready list. start() must run first, because until then addMsg drops everything.
 */
package com.belnelin.boomplay.tv.views.task;

import android.text.TextUtils;
import android.util.Log;

import com.belnelin.boomplay.tv.views.cache.DeviceInfo;
import com.belnelin.boomplay.tv.views.cache.UserSession;
import com.belnelin.boomplay.tv.views.renetwork.ResultException;
import com.belnelin.boomplay.tv.views.storage.RecordDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessageQueueManager {
    /**
     * Used only for wait/notify between addMsg and the worker; the cache collections are guarded
     * by this object's own monitor instead.
     */
    private final Object queueLock = new Object();
    /**
     * Maps each message type to its handler; it is filled once in the constructor, and a message
     * whose type is missing here is deleted without running.
     */
    private final Map<String, MsgTask> taskHandlers = new HashMap<>();
    /**
     * Ids the worker will run, in insertion order; only messages with no user or with the current
     * user's id get in.
     */
    private final List<String> readyIds = new ArrayList<>();
    /**
     * Every cached message, including ones for other users, which wait here until onUserChanged
     * makes them ready.
     */
    private final List<MessageRecord> allMsgs = new ArrayList<>();
    private final Map<String, MessageRecord> msgById = new HashMap<>();
    /**
     * For each follow key, the pending states in the order they were queued; the last entry is
     * what getFollowState reports.
     */
    private final Map<String, List<FollowChainItem>> followChains = new HashMap<>();
    private final Map<String, String> msgByKey = new HashMap<>();
    private boolean started;
    /**
     * Set by addMsg and cleared by the worker before each pass, so a message that arrives during a
     * pass shortens the next wait to 1 s.
     */
    private boolean hasNewMsg;
    private RecordDatabase storage;
    private Thread worker;
    private String currentUserId;

    private MessageQueueManager() {
        taskHandlers.put("MSG_FIN_DOWNLOAD", new FinishDownloadTask());
        taskHandlers.put("MSG_PLAY_STREAM", new PlayStreamTask());
        taskHandlers.put("MSG_RADIO_FAVORITE", new RadioFavoriteTask());
        taskHandlers.put("MSG_FOLLOW", new FollowTask());
        taskHandlers.put("MSG_SYNC_COL", new SyncColInfoTask());
        taskHandlers.put("MSG_DEL_COL", new DeleteColTask());
        taskHandlers.put("MSG_SYNC_LOCAL_MUSIC", new SyncLocalMusicTask());
        taskHandlers.put("MSG_INIT_LOAD_LOCAL_COLS", new SyncColListTask());
        taskHandlers.put("MSG_INIT_LOAD_FAVORITE", new SyncDataTask());
        taskHandlers.put("MSG_COMMENT_LIKE", new CommentLikeTask());
        taskHandlers.put("MSG_FORTUMA_RECHARGE", new FortumaRechargeTask());

        taskHandlers.put("MSG_FOLLOWINGS", new LoadFollowingsTask());
        taskHandlers.put("MSG_BEGIN_STREAM", new DownloadRecordTask());
        taskHandlers.put("MSG_TRANSFER_END", new UploadDownloadTask());
        taskHandlers.put("MSG_TRANSFER_PAY_VIP", new ReportDownloadTask());
        taskHandlers.put("MSG_TRANSFER_BATCH_PAY_VIP", new ActivateDownloadTask());

        taskHandlers.put("MSG_BOOMPLAY_AD", new AdReportTask());
        taskHandlers.put("MSG_BOOMPLAY_AD_REWARD_VIDEO", new AdRewardVideoTask());
    }

    private void addMsg(MessageRecord msgRecord) {
        if (!started) {
            return;
        }
        if (!addToCache(msgRecord)) {
            return;
        }
        hasNewMsg = true;

        // keyed messages are not persisted
        if (TextUtils.isEmpty(msgRecord.getUniqueKey())) {
            storage.insertMessageRecordAsync(msgRecord);
        }

        // notifyAll ends the worker's current wait early, so a new message usually runs at once
        // instead of after the timeout.
        synchronized (queueLock) {
            queueLock.notifyAll();
        }
    }

    /**
     * Returns false, and does not cache the record, when the id is missing or already present,
     * when a follow toggle cancels pending ones (those are removed), or when a keyed message's
     * predecessor is still waiting.
     */
    private synchronized boolean addToCache(MessageRecord msgRecord) {
        if (TextUtils.isEmpty(msgRecord.getId()))
            return false;

        if (msgById.containsKey(msgRecord.getId()))
            return false;

        if (!TextUtils.isEmpty(msgRecord.getFollowKey())) {
            Log.i("addMsgToCache b follow", msgRecord.getFollowState() + "");
            List<FollowChainItem> chain = followChains.get(msgRecord.getFollowKey());
            if (chain == null) {
                chain = new ArrayList<>();
            } else if (chain.size() > 0) {
                // the new state equals the first pending one: the later pending toggles cancel out
                if (chain.get(0).getState() == msgRecord.getFollowState()) {
                    // Example: a pending follow (1) and then an unfollow (0) give chain [1, 0]; a
                    // new follow matches chain[0], so removeMsg drops the state-0 message and its
                    // entry, leaving [1], and the new follow is discarded.
                    while (chain.size() > 1) {
                        FollowChainItem chainItem = chain.get(chain.size() - 1);
                        MessageRecord prevMsg = msgById.get(chainItem.getMsgId());
                        if (prevMsg != null) {
                            removeMsg(prevMsg);
                        }
                    }
                    return false;
                }
            }
            Log.i("addMsgToCache a follow", msgRecord.getFollowState() + "");
            chain.add(new FollowChainItem(msgRecord.getId(), msgRecord.getFollowState()));
            followChains.put(msgRecord.getFollowKey(), chain);

        } else if (!TextUtils.isEmpty(msgRecord.getUniqueKey())) {
            String prevMsgId = msgByKey.get(msgRecord.getUniqueKey());
            if (!TextUtils.isEmpty(prevMsgId)) {
                if (msgById.containsKey(prevMsgId)) {
                    MessageRecord prevMsg = msgById.get(prevMsgId);
                    // Status 0 means the older message is still waiting and will do the same job,
                    // so the new one is dropped; if the older one is running (status 1), the new
                    // one is kept and takes over the key.
                    if (prevMsg.getStatus() == 0) {
                        return false;
                    }
                }
            }
            msgByKey.put(msgRecord.getUniqueKey(), msgRecord.getId());
        }

        msgById.put(msgRecord.getId(), msgRecord);
        allMsgs.add(msgRecord);

        // A message is ready on arrival when it has no user id or belongs to the logged-in user;
        // any other message waits in allMsgs.
        if (TextUtils.isEmpty(msgRecord.getUserId())
                || (UserSession.getInstance().isLoggedIn()
                && msgRecord.getUserId().equals(UserSession.getInstance().getCurrentUid()))) {
            readyIds.add(msgRecord.getId());
        }

        return true;
    }

    private synchronized void removeMsg(MessageRecord msgRecord) {
        readyIds.remove(msgRecord.getId());
        msgById.remove(msgRecord.getId());
        allMsgs.remove(msgRecord);

        if (!TextUtils.isEmpty(msgRecord.getFollowKey())) {
            List<FollowChainItem> chain = followChains.get(msgRecord.getFollowKey());
            if (chain != null) {
                List<FollowChainItem> deletedItems = new ArrayList<>();
                for (FollowChainItem item : chain) {
                    // Chain entries are matched by state, not by message id, so every entry with
                    // the removed record's state is taken out.
                    if (item.getState() == msgRecord.getFollowState()) {
                        deletedItems.add(item);
                    }
                }

                for (FollowChainItem item : deletedItems) {
                    chain.remove(item);
                }

                if (chain.size() == 0) {
                    followChains.remove(msgRecord.getFollowKey());
                }

            }
        } else if (!TextUtils.isEmpty(msgRecord.getUniqueKey())) {
            msgByKey.remove(msgRecord.getUniqueKey());
        }

        storage.deleteMessageRecordAsync(msgRecord.getId());
    }

    private static MessageQueueManager instance;
    private static final Object instanceLock = new Object();

    /**
     * Creates the single instance on the first call; the constructor only registers handlers, so
     * nothing runs until start().
     */
    public static MessageQueueManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MessageQueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs a snapshot of ids in order on the worker thread; an id removed since the snapshot was
     * taken is skipped because the lookup returns null.
     */
    private void processMsgs(List<String> idArray) {
        for (String msgId : idArray) {

            MessageRecord msgRecord;
            synchronized (this) {
                msgRecord = msgById.get(msgId);
            }
            if (msgRecord == null) {
                continue;
            }

            // A message for another user ends the whole pass, so the ids after it wait for a later
            // pass or for onUserChanged.
            if (!TextUtils.isEmpty(msgRecord.getUserId())
                    && !msgRecord.getUserId().equals(currentUserId)) {
                break;
            }

            MsgTask task = taskHandlers.get(msgRecord.getType());

            if (task == null) {
                removeMsg(msgRecord);
                continue;
            }

            boolean needRetry = false;
            try {
                // Status 1 marks the message as running, which lets addToCache accept a new
                // message under the same unique key in the meantime.
                msgRecord.setStatus(1);
                needRetry = !task.execute(msgId, msgRecord.getContent());
            } catch (ResultException re) {
                Log.e("MsgQueueManage", task.getClass().getName() + " excute error.", re);
                // error code 2 keeps the message for a later retry
                if (re.getCode() == 2) {
                    needRetry = true;
                } else {
                    needRetry = false;
                }
            } catch (Exception e) {
                Log.e("MsgQueueManage", task.getClass().getName() + "excute error.", e);
                needRetry = false;
            }

            if (needRetry) {
                // Back to status 0: the id stays in readyIds and runs again on a later pass, and
                // any new message with the same unique key is dropped until then.
                msgRecord.setStatus(0);
                continue;
            }

            removeMsg(msgRecord);
        }
    }

    public void enqueue(String userId, String msgType, String msg) {
        MessageRecord msgRecord = new MessageRecord(userId, UUID.randomUUID().toString(), msgType, msg, System.currentTimeMillis());
        addMsg(msgRecord);
    }

    /**
     * Builds the key as userId_msgType_msgKey, or as msgType_msgKey without a user, e.g.
     * "u7_MSG_FOLLOW_a12"; getFollowState rebuilds the same form, so its followType must be the
     * message type. The boolean is passed on as state 1 or 0.
     */
    public void enqueueWithFlag(String userId, String msgType, String msg, String msgKey, boolean followState) {
        String key;
        if (TextUtils.isEmpty(userId)) {
            key = msgType + "_" + msgKey;
        } else {
            key = userId + "_" + msgType + "_" + msgKey;
        }
        MessageRecord msgRecord = new MessageRecord(userId, UUID.randomUUID().toString(), msgType, msg, System.currentTimeMillis(), key, (followState ? 1 : 0));
        addMsg(msgRecord);
    }

    public void enqueueWithKey(String userId, String msgType, String msg, String msgKey) {
        String key;
        if (TextUtils.isEmpty(userId)) {
            key = msgType + "_" + msgKey;
        } else {
            key = userId + "_" + msgType + "_" + msgKey;
        }
        MessageRecord msgRecord = new MessageRecord(userId, UUID.randomUUID().toString(), msgType, msg, System.currentTimeMillis(), key);
        addMsg(msgRecord);
    }

    /**
     * Returns the last pending follow state for the target: 1 or 0, or -1 when nothing is pending.
     */
    public synchronized int getFollowState(String userId, String targetId, String followType) {
        String key;
        if (TextUtils.isEmpty(userId)) {
            key = followType + "_" + targetId;
        } else {
            key = userId + "_" + followType + "_" + targetId;
        }

        // Example: a pending follow and then an unfollow leave chain [1, 0], so the result is 0;
        // once both have run and been removed the chain is gone and the result is -1.
        List<FollowChainItem> chain = followChains.get(key);
        int result;

        if (chain == null || (chain != null && chain.size() == 0)) {
            result = -1;
        } else {
            FollowChainItem item = chain.get(chain.size() - 1);
            int state = item.getState();
            if (state == 1) {
                result = 1;
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * A second call returns at once; messages enqueued before started is set are dropped by
     * addMsg.
     */
    public void start() {
        if (started) {
            return;
        }

        storage = RecordDatabase.getInstance();
        // Stored records come back through addToCache rather than addMsg, so they are not inserted
        // into storage a second time.
        List<MessageRecord> startupMessages = storage.queryMessageRecords();
        // processMsgs compares message owners against this uid until onUserChanged replaces it.
        currentUserId = UserSession.getInstance().getCurrentUid();

        for (MessageRecord msgRecord : startupMessages) {
            try {
                // stored messages older than seven days are dropped
                if (msgRecord.getTimestamp() != 0 && System.currentTimeMillis() - msgRecord.getTimestamp() <= 7L * 24 * 60 * 60 * 1000) {
                    addToCache(msgRecord);
                } else {
                    storage.deleteMessageRecordAsync(msgRecord.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        worker = new QueueWorker();
        worker.start();

        // started is set only after the worker is running, so addMsg keeps dropping messages until
        // the startup load is finished.
        started = true;
    }

    /**
     * Rebuilds the ready list from allMsgs for the new user. With an empty userId only messages
     * without a user are ready; otherwise only that user's messages are, so unowned messages stay
     * out while someone is logged in.
     */
    public synchronized void onUserChanged(String userId) {
        if (!started) {
            return;
        }

        currentUserId = userId;

        readyIds.clear();
        for (MessageRecord msgRecord : allMsgs) {
            String msgUserId = msgRecord.getUserId();
            if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(msgUserId)) {
                readyIds.add(msgRecord.getId());
            } else if (!TextUtils.isEmpty(msgUserId) && !TextUtils.isEmpty(userId) && userId.equals(msgUserId)) {
                readyIds.add(msgRecord.getId());
            }
        }
    }

    public class QueueWorker extends Thread {
        @Override
        public void run() {
            while (true) {
                boolean isNetworkAvail = false;
                try {
                    isNetworkAvail = DeviceInfo.isNetworkAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // wait 1 s after a new message, 1 min while messages are pending, else 5 min
                    synchronized (queueLock) {
                        // With network, a new message waits 1 s and pending ready ids wait 60 s,
                        // else 300 s; without network every wait is 300 s unless notifyAll wakes
                        // the worker sooner.
                        if (hasNewMsg && isNetworkAvail) {
                            queueLock.wait(1000L);
                        } else if (readyIds.size() > 0 && isNetworkAvail) {
                            queueLock.wait(60000L);
                        } else {
                            queueLock.wait(300000L);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    hasNewMsg = false;
                    List<String> tmpIdArray;
                    synchronized (MessageQueueManager.this) {
                        // The copy is taken under this object's monitor, so the pass runs without
                        // holding that lock while tasks make network calls.
                        tmpIdArray = new ArrayList<>(readyIds);
                    }
                    processMsgs(tmpIdArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
