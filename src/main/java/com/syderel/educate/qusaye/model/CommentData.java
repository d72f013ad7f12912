package com.syderel.educate.qusaye.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a page of comments and their total count (data of getComment).
 */
public class CommentData implements Serializable {
    private static final long serialVersionUID = -3785283943418246131L;

    @Expose
    private List<Comment> comment = new ArrayList<Comment>();
    @Expose
    private Integer commentTotalNum;

    public List<Comment> getComment() {
        return comment;
    }

    public Integer getCommentTotalNum() {
        return commentTotalNum;
    }
}
