/* Part of the NIM SDK stand-in (not served by any registry): the in-memory IM "server" of this
 * process. It keeps accounts and tokens, user infos, friends, blacklists, messages and pending
 * custom notifications, friend aliases and teams; one account at a time is logged in. */
package com.netease.nimlib.sdk.local;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalIM {
    public static final int OK = 200;
    /** Wrong token. */
    public static final int WRONG_TOKEN = 302;
    /** Unknown account. */
    public static final int NOT_FOUND = 404;
    /** No account logged in: the IM "connection" is not there. */
    public static final int NOT_CONNECTED = 408;

    private static final LocalIM INSTANCE = new LocalIM();

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, LocalUserInfo> users = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** requester -> accounts it asked to be friends with. */
    private final Map<String, Set<String>> requests = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private final List<LocalMessage> messages = new ArrayList<>();
    private final Map<String, List<CustomNotification>> pendingNotifications = new HashMap<>();
    /** owner -> (friend account -> alias). */
    private final Map<String, Map<String, String>> aliases = new HashMap<>();
    /** team id -> its name and member accounts. */
    private final Map<String, LocalTeam> teams = new LinkedHashMap<>();
    private String currentAccount;

    final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();

    public static LocalIM get() {
        return INSTANCE;
    }

    public synchronized void registerAccount(String account, String token) {
        tokens.put(account, token);
        if (!users.containsKey(account)) {
            users.put(account, new LocalUserInfo(account));
        }
    }

    public synchronized int login(String account, String token) {
        String registered = tokens.get(account);
        if (registered == null) {
            return NOT_FOUND;
        }
        if (!registered.equals(token)) {
            return WRONG_TOKEN;
        }
        currentAccount = account;
        deliverPending(account);
        return OK;
    }

    /**
     * Login with credentials kept from an earlier run. This process's registry starts empty, so an
     * account it does not know yet is taken with the stored token; a known one must match.
     */
    public synchronized void autoLogin(String account, String token) {
        if (!tokens.containsKey(account)) {
            registerAccount(account, token);
        }
        login(account, token);
    }

    public synchronized void logout() {
        currentAccount = null;
    }

    public synchronized String getCurrentAccount() {
        return currentAccount;
    }

    public synchronized LocalUserInfo getUser(String account) {
        return account == null ? null : users.get(account);
    }

    // ------------------------------------------------------------------ friends

    public synchronized int addFriend(String account) {
        if (currentAccount == null) {
            return NOT_CONNECTED;
        }
        if (!tokens.containsKey(account)) {
            return NOT_FOUND;
        }
        if (set(requests, account).remove(currentAccount)) {
            // The other side asked first: both agree now.
            set(friends, currentAccount).add(account);
            set(friends, account).add(currentAccount);
            set(requests, currentAccount).remove(account);
        } else if (!isFriend(account)) {
            set(requests, currentAccount).add(account);
        }
        return OK;
    }

    public synchronized int deleteFriend(String account) {
        if (currentAccount == null) {
            return NOT_CONNECTED;
        }
        set(friends, currentAccount).remove(account);
        set(friends, account).remove(currentAccount);
        return OK;
    }

    public synchronized boolean isFriend(String account) {
        return currentAccount != null && set(friends, currentAccount).contains(account);
    }

    /** Friends of the logged-in account (empty when nobody is logged in). */
    public synchronized List<String> friendAccounts() {
        return currentAccount == null ? new ArrayList<>() : new ArrayList<>(set(friends, currentAccount));
    }

    public synchronized boolean isInBlackList(String account) {
        return currentAccount != null && set(blacklists, currentAccount).contains(account);
    }

    /** Blacklist of the logged-in account (empty when nobody is logged in). */
    public synchronized List<String> blackListAccounts() {
        return currentAccount == null ? new ArrayList<>() : new ArrayList<>(set(blacklists, currentAccount));
    }

    public synchronized int setBlackListed(String account, boolean black) {
        if (currentAccount == null) {
            return NOT_CONNECTED;
        }
        if (black) {
            set(blacklists, currentAccount).add(account);
        } else {
            set(blacklists, currentAccount).remove(account);
        }
        return OK;
    }

    /** Whether a and b are friends of each other (asked by the app's server). */
    public synchronized boolean areFriends(String a, String b) {
        return set(friends, a).contains(b);
    }

    /** Sets (or with an empty alias clears) owner's alias of account, as the server tells it. */
    public synchronized void setAlias(String owner, String account, String alias) {
        Map<String, String> own = aliases.computeIfAbsent(owner, k -> new HashMap<>());
        if (alias == null || alias.isEmpty()) {
            own.remove(account);
        } else {
            own.put(account, alias);
        }
    }

    /** The logged-in account's alias of account, or null. */
    public synchronized String alias(String account) {
        return currentAccount == null ? null : aliases.computeIfAbsent(currentAccount, k -> new HashMap<>()).get(account);
    }

    // ------------------------------------------------------------------ teams

    /** Makes the team, or adds the members to it when it is there (as the server tells it). */
    public synchronized void createTeam(String teamId, String name, List<String> members) {
        LocalTeam team = teams.computeIfAbsent(teamId, k -> new LocalTeam(teamId, name));
        for (String m : members) {
            if (!team.members.contains(m)) {
                team.members.add(m);
            }
        }
    }

    public synchronized LocalTeam team(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    public synchronized boolean isTeamMember(String teamId, String account) {
        LocalTeam team = teams.get(teamId);
        return team != null && team.members.contains(account);
    }

    // ------------------------------------------------------------------ user info

    /** The user's name as the server has it. */
    public synchronized void setUserName(String account, String name) {
        LocalUserInfo info = users.computeIfAbsent(account, LocalUserInfo::new);
        info.name = name == null || name.isEmpty() ? account : name;
    }

    public synchronized int updateSignature(String signature) {
        if (currentAccount == null) {
            return NOT_CONNECTED;
        }
        LocalUserInfo info = users.get(currentAccount);
        if (info == null) {
            info = new LocalUserInfo(currentAccount);
            users.put(currentAccount, info);
        }
        info.signature = signature;
        return OK;
    }

    // ------------------------------------------------------------------ messages

    public synchronized int storeMessage(LocalMessage message) {
        if (currentAccount == null) {
            return NOT_CONNECTED;
        }
        if (message.sessionType == SessionTypeEnum.Team && !isTeamMember(message.sessionId, currentAccount)) {
            return NOT_FOUND;
        }
        if (!messages.contains(message)) {
            messages.add(message);
        }
        return OK;
    }

    /**
     * Messages of one session of the logged-in account, oldest first: for P2P those between it
     * and sessionId, for a team all messages sent to that team.
     */
    public synchronized List<LocalMessage> sessionMessages(String sessionId, SessionTypeEnum sessionType) {
        List<LocalMessage> result = new ArrayList<>();
        if (currentAccount == null || sessionId == null) {
            return result;
        }
        for (LocalMessage m : messages) {
            if (m.sessionType != sessionType) {
                continue;
            }
            boolean inSession = sessionType == SessionTypeEnum.Team ? sessionId.equals(m.sessionId)
                    && isTeamMember(sessionId, currentAccount)
                    : currentAccount.equals(m.fromAccount) && sessionId.equals(m.sessionId)
                    || sessionId.equals(m.fromAccount) && currentAccount.equals(m.sessionId);
            if (inSession) {
                result.add(m);
            }
        }
        return result;
    }

    /** The sessions of the logged-in account, latest first. */
    public synchronized List<RecentContact> recentContacts() {
        Map<String, RecentContact> sessions = new LinkedHashMap<>();
        if (currentAccount == null) {
            return new ArrayList<>();
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            LocalMessage m = messages.get(i);
            String peer = null;
            if (m.sessionType == SessionTypeEnum.Team) {
                peer = isTeamMember(m.sessionId, currentAccount) ? m.sessionId : null;
            } else if (currentAccount.equals(m.fromAccount)) {
                peer = m.sessionId;
            } else if (currentAccount.equals(m.sessionId)) {
                peer = m.fromAccount;
            }
            String key = m.sessionType + "/" + peer;
            if (peer != null && !sessions.containsKey(key)) {
                sessions.put(key, new Recent(peer, m.sessionType));
            }
        }
        return new ArrayList<>(sessions.values());
    }

    /**
     * Delivers at once when the receiver is the logged-in account; otherwise keeps it for the
     * receiver's next login unless it is meant for online users only.
     */
    public synchronized int sendNotification(CustomNotification notification) {
        if (currentAccount == null) {
            return NOT_CONNECTED;
        }
        String to = notification.getSessionId();
        if (to == null) {
            return NOT_FOUND;
        }
        if (to.equals(currentAccount)) {
            dispatch(notificationObservers, notification);
        } else if (!notification.isSendToOnlineUserOnly()) {
            pendingNotifications.computeIfAbsent(to, k -> new ArrayList<>()).add(notification);
        }
        return OK;
    }

    private void deliverPending(String account) {
        List<CustomNotification> pending = pendingNotifications.remove(account);
        if (pending != null) {
            for (CustomNotification n : pending) {
                dispatch(notificationObservers, n);
            }
        }
    }

    /** Calls the observers on the main thread, like the SDK does. */
    <T> void dispatch(List<Observer<T>> observers, T event) {
        Looper main = Looper.getMainLooper();
        for (Observer<T> observer : observers) {
            if (main == null || main.getThread() == Thread.currentThread()) {
                observer.onEvent(event);
            } else {
                new Handler(main).post(() -> observer.onEvent(event));
            }
        }
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new HashSet<>());
    }

    /** A team: its id, name and members. */
    public static class LocalTeam implements Team {
        public final String id;
        public final String name;
        public final List<String> members = new ArrayList<>();

        LocalTeam(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getMemberCount() {
            return members.size();
        }
    }

    private static class Recent implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum sessionType;

        Recent(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }
    }
}
