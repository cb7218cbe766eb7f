// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The small news data set read from {@code stubserver/news.json}. Categories, articles, panels and ads are read-only;
 * comments grow, and the counts, favourites, diggs, reports and item actions the app sends are kept in memory.
 */
public final class NewsData {
    /** The category id that stands for every category. */
    public static final String ALL = "__all__";

    /** Gson used to read the data file and to write responses: Java camelCase fields become snake_case JSON names. */
    public static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .disableHtmlEscaping()
            .create();

    public static final class Category {
        public String category;
        public String name;
    }

    public static final class Image {
        public String url;
        public int width;
        public int height;
    }

    /** One picture of a gallery post with its caption. */
    public static final class GalleryImage {
        public Image image;
        public String description;
    }

    public static final class Article {
        public long groupId;
        public long itemId;
        public int aggrType;
        public String category;
        public String title;
        public String source;
        @SerializedName("abstract")
        public String abstractText;
        public long behotTime;
        public long publishTime;
        public String url;
        /** The original web page, and its transcoded (instant) view: with both the page has two tabs. */
        public String articleUrl;
        public String articleAltUrl;
        public String content;
        public List<Image> imageList;
        /** The cover a video cell shows (the app drops a video cell without one). */
        public Image largeImage;
        /** How a video cell is drawn (3: title and source under the cover); null leaves the app's default. */
        public Integer videoStyle;
        public boolean hasVideo;
        public String videoId;
        public int diggCount;
        public int buryCount;
        public int repinCount;
        public int likeCount;
        public int shareCount;
        public String shareUrl;
        /** Which rows the article page shows under the body: 1 like, 2 Facebook share, 4 Twitter share. */
        public int infoFlag;
        /** How the app shows the article (6 web video, 7 picture gallery ...); null leaves the app's default. */
        public Integer detailType;
        /** The article's type (5 a YouTube video, played by the page's player); null sends none. */
        public Integer articleType;
        /** The pictures of a gallery post (detail type 7). */
        public List<GalleryImage> gallery;
    }

    public static final class Comment {
        public long id;
        public long groupId;
        public long itemId;
        public int aggrType;
        public String text;
        public long userId;
        public String userName;
        public String avatarUrl;
        public long createTime;
        public int diggCount;
        public int buryCount;
        public int replyCount;
        /** The comment this one answers (0 for none). */
        public long replyToCommentId;
    }

    /**
     * A web panel shown in one category's list at a position: a page (the template) the app keeps and the data the
     * page is handed. The template's md5 is computed from it.
     */
    public static final class Panel {
        public long id;
        public String category;
        public int position;
        public int cellHeight;
        public String eventName;
        public int refreshInterval;
        public String templateHtml;
        public List<String> localScripts;
        public JsonObject data;
    }

    /**
     * A native ad slot the server places: in a category's list at a position, or under one article (group_id).
     * The network's SDK on the device fills it.
     */
    public static final class Ad {
        public long id;
        /** "facebook" or "admob". */
        public String network;
        /** 1: right image, 2: large image. */
        public int style;
        /** AdMob: 0 content or app install, 1 content, 2 app install. */
        public int adType;
        public List<String> keywords;
        public String label;
        /** Facebook, under an article: a banner goes with the native ad. */
        public boolean banner;
        public String category;
        public int position;
        public long groupId;
    }

    /** One item action as the batch endpoint received it. */
    public static final class Action {
        /** Whose action: the device id it came with ("" when none). */
        public String owner;
        /** "repin", "unrepin", "like", "digg", "dislike", "share_system" ... */
        public String action;
        /** The app's action code (4 favourite, 5 unfavourite, 9 dislike ...). */
        public int type;
        /** 1 article, 2 comment, 3 panel, 4 alert. */
        public int targetType;
        /** The article's group id, or the comment, panel or alert id. */
        public long id;
        public long groupId;
        public long itemId;
        public int aggrType;
        /** When the user acted, in seconds. */
        public long timestamp;
        /** The action's JSON as it was sent. */
        public String json;
    }

    /** A report on an article. */
    public static final class Report {
        public long id;
        public String owner;
        public long groupId;
        public long itemId;
        public int reportType;
        public String content;
        public long createTime;
    }

    /** An article in someone's favourites. */
    public static final class Repin {
        public final Article article;
        /** When it was favourited, in seconds; unique within one owner's list. */
        public final long time;

        Repin(Article article, long time) {
            this.article = article;
            this.time = time;
        }
    }

    private static final class File {
        List<Category> categories;
        List<Article> articles;
        List<Comment> comments;
        List<Panel> panels;
        List<Ad> ads;
    }

    private final List<Category> categories;
    private final List<Article> articles;
    private final List<Panel> panels;
    private final List<Ad> ads;
    private final List<Comment> comments; // guarded by itself
    private long lastCommentId;
    // The state below, and the counts of articles and comments, are guarded by this.
    private final List<Action> actions = new ArrayList<>();
    private final Map<String, Map<Long, Long>> repins = new HashMap<>(); // owner -> group id -> repin time (s)
    private final Map<String, Set<Long>> commentDiggs = new HashMap<>(); // owner -> comment ids
    private final Map<String, Set<Long>> commentBurys = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();

    /** Loads {@code stubserver/news.json} from the class path. */
    public static NewsData load() {
        try (InputStream in = NewsData.class.getClassLoader().getResourceAsStream("stubserver/news.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/news.json is not on the class path");
            }
            return read(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads a data file in the news.json format. */
    public static NewsData read(Reader reader) {
        File file = GSON.fromJson(reader, File.class);
        if (file == null || file.categories == null || file.articles == null) {
            throw new IllegalStateException("news data needs \"categories\" and \"articles\"");
        }
        return new NewsData(file);
    }

    private NewsData(File file) {
        categories = List.copyOf(file.categories);
        List<Article> sorted = new ArrayList<>(file.articles);
        sorted.sort(Comparator.comparingLong((Article a) -> a.behotTime)
                .thenComparingLong(a -> a.groupId).reversed());
        articles = new CopyOnWriteArrayList<>(sorted);
        comments = new ArrayList<>(file.comments == null ? List.of() : file.comments);
        panels = List.copyOf(file.panels == null ? List.of() : file.panels);
        ads = List.copyOf(file.ads == null ? List.of() : file.ads);
        for (Comment c : comments) {
            lastCommentId = Math.max(lastCommentId, c.id);
            Article a = article(c.groupId);
            if (a != null && c.itemId == 0) {
                c.itemId = a.itemId;
                c.aggrType = a.aggrType;
            }
        }
    }

    public List<Category> categories() {
        return categories;
    }

    public boolean hasCategory(String category) {
        return categories.stream().anyMatch(c -> c.category.equals(category));
    }

    /** Every article, newest behot_time first. */
    public List<Article> articles() {
        return Collections.unmodifiableList(articles);
    }

    /** News arrives: the article joins the lists in its behot_time place. */
    public synchronized void publish(Article article) {
        int at = 0;
        while (at < articles.size() && articles.get(at).behotTime > article.behotTime) {
            at++;
        }
        articles.add(at, article);
    }

    /** The article with this group id, or null. */
    public Article article(long groupId) {
        for (Article a : articles) {
            if (a.groupId == groupId) {
                return a;
            }
        }
        return null;
    }

    /** Articles of a category, newest first; "__all__", null or "" means every article. */
    public List<Article> articlesIn(String category) {
        if (category == null || category.isEmpty() || ALL.equals(category)) {
            return articles();
        }
        List<Article> out = new ArrayList<>();
        for (Article a : articles) {
            if (category.equals(a.category)) {
                out.add(a);
            }
        }
        return out;
    }

    /** The panels of a category ("__all__" has its own), by position. */
    public List<Panel> panelsIn(String category) {
        List<Panel> out = new ArrayList<>();
        for (Panel p : panels) {
            if (p.category.equals(category == null || category.isEmpty() ? ALL : category)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt(p -> p.position));
        return out;
    }

    /** The panel with this id, or null. */
    public Panel panel(long id) {
        for (Panel p : panels) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The ads placed in a category's list, by position. */
    public List<Ad> feedAdsIn(String category) {
        List<Ad> out = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.category != null && ad.category.equals(category == null || category.isEmpty() ? ALL : category)) {
                out.add(ad);
            }
        }
        out.sort(Comparator.comparingInt(ad -> ad.position));
        return out;
    }

    /** The ads placed under an article. */
    public List<Ad> adsOf(long groupId) {
        List<Ad> out = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.groupId == groupId) {
                out.add(ad);
            }
        }
        return out;
    }

    /** Comments of an article, oldest first (a copy). */
    public List<Comment> commentsOf(long groupId) {
        synchronized (comments) {
            List<Comment> out = new ArrayList<>();
            for (Comment c : comments) {
                if (c.groupId == groupId) {
                    out.add(c);
                }
            }
            return out;
        }
    }

    public int commentCount(long groupId) {
        return commentsOf(groupId).size();
    }

    /** Stores a new comment in memory (next id, current time) and returns it. */
    public Comment addComment(long groupId, String text, String userName) {
        return addComment(groupId, text, 0L, userName, null, 0L);
    }

    /**
     * Stores a new comment by a user, or a reply when {@code replyTo} is the id of a comment on the same
     * article (whose reply count then grows), and returns it.
     */
    public Comment addComment(long groupId, String text, long userId, String userName, String avatarUrl, long replyTo) {
        Comment c = new Comment();
        c.groupId = groupId;
        Article a = article(groupId);
        if (a != null) {
            c.itemId = a.itemId;
            c.aggrType = a.aggrType;
        }
        c.text = text;
        c.userId = userId;
        c.userName = userName;
        c.avatarUrl = avatarUrl;
        c.replyToCommentId = replyTo;
        c.createTime = System.currentTimeMillis() / 1000;
        Comment parent = replyTo > 0 ? comment(replyTo) : null;
        if (parent != null && parent.groupId == groupId) {
            synchronized (this) {
                parent.replyCount++;
            }
        }
        synchronized (comments) {
            c.id = ++lastCommentId;
            comments.add(c);
        }
        return c;
    }

    /** The comment with this id, or null. */
    public Comment comment(long id) {
        synchronized (comments) {
            for (Comment c : comments) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }
    }

    /**
     * Takes a comment out (the reply count of the comment it answered follows); false when there is no
     * comment with this id.
     */
    public boolean removeComment(long id) {
        Comment c = comment(id);
        synchronized (comments) {
            if (c == null || !comments.remove(c)) {
                return false;
            }
        }
        Comment parent = c.replyToCommentId > 0 ? comment(c.replyToCommentId) : null;
        if (parent != null) {
            synchronized (this) {
                parent.replyCount = Math.max(0, parent.replyCount - 1);
            }
        }
        return true;
    }

    // ---- actions, favourites, counts ----

    public synchronized void recordAction(Action action) {
        actions.add(action);
    }

    /** Every item action received so far, oldest first (a copy). */
    public synchronized List<Action> actions() {
        return new ArrayList<>(actions);
    }

    /**
     * Adds the article to the owner's favourites (at {@code time}, made later than the owner's latest one when it
     * is not) or removes it; the article's repin count follows. Returns false when nothing changed.
     */
    public synchronized boolean setRepin(String owner, Article article, boolean repinned, long time) {
        Map<Long, Long> list = repins.computeIfAbsent(owner, k -> new LinkedHashMap<>());
        if (repinned == list.containsKey(article.groupId)) {
            return false;
        }
        if (repinned) {
            long latest = 0;
            for (long t : list.values()) {
                latest = Math.max(latest, t);
            }
            list.put(article.groupId, Math.max(time, latest + 1));
            article.repinCount++;
        } else {
            list.remove(article.groupId);
            article.repinCount = Math.max(0, article.repinCount - 1);
        }
        return true;
    }

    /** The owner's favourites, latest first. */
    public synchronized List<Repin> repinsOf(String owner) {
        List<Repin> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : repins.getOrDefault(owner, Map.of()).entrySet()) {
            Article a = article(e.getKey());
            if (a != null) {
                out.add(new Repin(a, e.getValue()));
            }
        }
        out.sort(Comparator.comparingLong((Repin r) -> r.time).reversed());
        return out;
    }

    /** Changes an article's digg, bury, like or share count by {@code delta} (never below 0). */
    public synchronized void count(Article a, String field, int delta) {
        switch (field) {
            case "digg" -> a.diggCount = Math.max(0, a.diggCount + delta);
            case "bury" -> a.buryCount = Math.max(0, a.buryCount + delta);
            case "like" -> a.likeCount = Math.max(0, a.likeCount + delta);
            case "share" -> a.shareCount = Math.max(0, a.shareCount + delta);
            default -> throw new IllegalArgumentException("no count " + field);
        }
    }

    /**
     * The owner diggs ({@code bury} false) or buries a comment, or takes it back ({@code on} false); the comment's
     * count follows. Doing the same twice changes nothing and returns false.
     */
    public synchronized boolean voteComment(String owner, Comment c, boolean bury, boolean on) {
        Set<Long> votes = (bury ? commentBurys : commentDiggs).computeIfAbsent(owner, k -> new HashSet<>());
        if (!(on ? votes.add(c.id) : votes.remove(c.id))) {
            return false;
        }
        int delta = on ? 1 : -1;
        if (bury) {
            c.buryCount = Math.max(0, c.buryCount + delta);
        } else {
            c.diggCount = Math.max(0, c.diggCount + delta);
        }
        return true;
    }

    public synchronized boolean hasDigg(String owner, long commentId) {
        return commentDiggs.getOrDefault(owner, Set.of()).contains(commentId);
    }

    public synchronized boolean hasBury(String owner, long commentId) {
        return commentBurys.getOrDefault(owner, Set.of()).contains(commentId);
    }

    /** Stores a report (next id, current time) and returns it. */
    public synchronized Report addReport(String owner, Article a, int reportType, String content) {
        Report r = new Report();
        r.id = reports.size() + 1;
        r.owner = owner;
        r.groupId = a.groupId;
        r.itemId = a.itemId;
        r.reportType = reportType;
        r.content = content;
        r.createTime = System.currentTimeMillis() / 1000;
        reports.add(r);
        return r;
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }
}
