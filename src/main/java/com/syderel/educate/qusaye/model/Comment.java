/*
 * Maps one comment object from the server: its text, score, time, like count and like state,
 * attached pictures, author, and a nested block of replies. The replies sit one level down, in
 * CommentReplys, whose list holds the CommentReply entries, so a reader calls
 * getCommentReplys().getCommentReply(). Every class here is Serializable, so a comment can be
 * written out whole, with serialVersionUIDs fixed so stored copies still read back.
 */
package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one user comment on a course, activity or goods, with its pictures and replies.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 2240612554589694329L;

    @Expose
    private String commentContent;
    @Expose
    private String commentId;
    /**
     * Null when the reply omits the block, unlike the lists, which start empty; check it before
     * reaching the reply list.
     */
    @Expose
    private CommentReplys commentReplys;
    /**
     * Score, time, like count and like state all arrive as text. Gson reads a JSON number such as
     * 4 as "4", so callers parse the value before doing arithmetic.
     */
    @Expose
    private String commentScore;
    @Expose
    private String commentTime;
    /**
     * Starts empty, so a comment without pictures gives an empty list. getImages returns this same
     * list, so a caller's changes alter the comment.
     */
    @Expose
    private List<Image> images = new ArrayList<Image>();
    @Expose
    private String likedQuantity;
    @Expose
    private String likedStatus;
    @Expose
    private User user;

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentId() {
        return commentId;
    }

    public CommentReplys getCommentReplys() {
        return commentReplys;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getLikedQuantity() {
        return likedQuantity;
    }

    public String getLikedStatus() {
        return likedStatus;
    }

    public User getUser() {
        return user;
    }

    /**
     * The replies block of a comment.
     */
    public static class CommentReplys implements Serializable {
        private static final long serialVersionUID = -8095206989506564276L;

        /**
         * Empty by default, so a block without a commentReply key yields no replies rather than
         * null.
         */
        @Expose
        private List<CommentReply> commentReply = new ArrayList<CommentReply>();

        public List<CommentReply> getCommentReply() {
            return commentReply;
        }

        /**
         * One reply; the JSON key keeps the server's spelling "commentReplyContnet".
         */
        public static class CommentReply implements Serializable {
            private static final long serialVersionUID = -2076444323093414794L;

            @Expose
            private String commentReplyContnet;
            @Expose
            private String userId;

            public String getCommentReplyContnet() {
                return commentReplyContnet;
            }

            public String getUserId() {
                return userId;
            }
        }
    }

    /**
     * One picture attached to the comment.
     */
    public static class Image implements Serializable {
        private static final long serialVersionUID = -4624272169278998569L;

        @Expose
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * Author of the comment.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 8604467322910031587L;

        @Expose
        private String headimgurl;
        @Expose
        private String nickname;
        @Expose
        private String userId;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }
    }
}
