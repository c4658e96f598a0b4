/*
 * Tests DataBaseHelper against posts parsed from JSON with Post.objectWithDictionary. It covers
 * storing posts together with their author, category and tags, skipping or applying updates by
 * date, rewriting tags, and listing posts newest first with a category filter and a limit. The
 * size checks rely on each test seeing only the rows it stored itself.
 */
package com.dl.corretortech.db;

import static org.junit.Assert.*;

import android.content.Context;


import com.dl.corretortech.common.Utils;
import com.dl.corretortech.model.Post;
import com.dl.corretortech.model.Tag;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = Utils.GetDbHelper(context);

    private Post parse(int id, String date, String category, String tags) throws Exception {
        // The JSON uses the lenient syntax that org.json accepts: unquoted keys and single quotes.
        // The category id is the length of the category name, so "Mercado" gets 7 and "Destaque"
        // gets 8, and the same name always gives the same id. The tags argument is pasted as is
        // between the brackets.
        return Post.objectWithDictionary(new JSONObject("{id:" + id + ",title:'Post " + id + "',date:'" + date
                + "',author:{id:7,name:'Ana'},categories:[{id:" + category.length() + ",title:'" + category + "'}],tags:["
                + tags + "]}"), context);
    }

    private static String tagNames(Post post) {
        String names = "";
        for (Tag tag : post.tags) {
            names += tag.descricao + ";";
        }
        return names;
    }

    @Test
    public void storesParsedPostsWithAuthorCategoryAndTags() throws Exception {
        assertTrue(db.pushPostIntoDB(parse(1, "2013-05-02 10:00:00", "Mercado", "{id:3,title:'casa'}")));

        Post stored = db.getPostByCodigo(1);
        assertEquals("Post 1", stored.titulo);
        assertEquals("Ana", stored.autor.nome);
        assertEquals("Mercado", stored.categoria.descricao);
        assertEquals("casa;", tagNames(stored));
        // The date read back must print the same through Utils.DateToString.
        assertEquals("2013-05-02 10:00:00", Utils.DateToString(db.getPosts(null, 0).get(0).data));
    }

    @Test
    public void updatesOnlyWhenTheDateDiffersAndRewritesTags() throws Exception {
        db.pushPostIntoDB(parse(1, "2013-05-02 10:00:00", "Mercado", "{id:3,title:'casa'},{id:4,title:'apto'}"));

        Post same = parse(1, "2013-05-02 10:00:00", "Mercado", "");
        same.titulo = "Ignored";
        // With an unchanged date the push returns false and the new title is dropped, even though
        // the title differs.
        assertFalse(db.pushPostIntoDB(same));
        assertEquals("Post 1", db.getPostByCodigo(1).titulo);

        Post newer = parse(1, "2013-05-03 10:00:00", "Mercado", "{id:4,title:'apto'},{id:5,title:'lote'}");
        newer.titulo = "Changed";
        // A newer date makes the push succeed. The tag set is replaced rather than merged:
        // "casa;apto;" becomes "apto;lote;".
        assertTrue(db.pushPostIntoDB(newer));

        ArrayList<Post> all = db.getPosts(null, 0);
        assertEquals(1, all.size());
        assertEquals("Changed", all.get(0).titulo);
        assertEquals("apto;lote;", tagNames(all.get(0)));
    }

    @Test
    public void keepsOneRowForAPostWithoutAuthorCategoryOrIncomingDate() throws Exception {
        Post orphan = new Post();
        orphan.codigo = 9;
        orphan.data = Utils.StringToDate("2013-05-02 10:00:00");
        assertTrue(db.pushPostIntoDB(orphan));
        // A post with no author or category is stored once; pushing it again with the same date
        // changes nothing.
        assertFalse(db.pushPostIntoDB(orphan));
        assertEquals(9, db.getPostByCodigo(9).codigo);

        Post undated = new Post();
        undated.codigo = 9;
        // An incoming post with no date and the same codigo is refused, and the stored row stays
        // the only one.
        assertFalse(db.pushPostIntoDB(undated));
        assertEquals(1, db.getPosts(null, 0).size());
    }

    @Test
    public void listsNewestFirstFilteredByCategoryUpToTheLimit() throws Exception {
        db.pushPostIntoDB(parse(1, "2013-01-05 09:00:00", "Destaque", ""));
        db.pushPostIntoDB(parse(2, "2013-03-01 09:00:00", "Mercado", ""));
        db.pushPostIntoDB(parse(3, "2013-02-10 09:00:00", "Destaque", ""));
        db.pushPostIntoDB(parse(4, "2012-12-31 23:00:00", "Destaque", ""));

        // Destaque holds post 1 (Jan 5), post 3 (Feb 10) and post 4 (Dec 31, 2012). Newest first
        // with a limit of 2, this gives posts 3 and 1.
        ArrayList<Post> featured = db.getPosts("Destaque", 2);
        assertEquals(2, featured.size());
        assertEquals(3, featured.get(0).codigo);
        assertEquals(1, featured.get(1).codigo);
        // An empty category filters nothing, as null does, and a limit of 0 returns every post.
        assertEquals(4, db.getPosts("", 0).size());
        assertEquals(2, db.getPosts(null, 0).get(0).codigo);
    }
}
