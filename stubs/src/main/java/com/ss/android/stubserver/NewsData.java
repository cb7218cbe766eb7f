// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The small news data set read from {@code stubserver/news.json}; articles and categories are read-only, comments can grow. */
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
        public String content;
        public List<Image> imageList;
        public boolean hasVideo;
        public String videoId;
        public int diggCount;
        public int buryCount;
        public int repinCount;
        public String shareUrl;
    }

    public static final class Comment {
        public long id;
        public long groupId;
        public String text;
        public String userName;
        public long createTime;
        public int diggCount;
    }

    private static final class File {
        List<Category> categories;
        List<Article> articles;
        List<Comment> comments;
    }

    private final List<Category> categories;
    private final List<Article> articles;
    private final List<Comment> comments; // guarded by itself
    private long lastCommentId;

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
        articles = Collections.unmodifiableList(sorted);
        comments = new ArrayList<>(file.comments == null ? List.of() : file.comments);
        for (Comment c : comments) {
            lastCommentId = Math.max(lastCommentId, c.id);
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
        return articles;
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
            return articles;
        }
        List<Article> out = new ArrayList<>();
        for (Article a : articles) {
            if (category.equals(a.category)) {
                out.add(a);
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
        Comment c = new Comment();
        c.groupId = groupId;
        c.text = text;
        c.userName = userName;
        c.createTime = System.currentTimeMillis() / 1000;
        synchronized (comments) {
            c.id = ++lastCommentId;
            comments.add(c);
        }
        return c;
    }
}
