/*
 * Turns one JSON post object into a Post by copying scalar fields, converting date strings through
 * Utils.StringToDate and fetching image bytes from the given URLs. Nested author, category and tag
 * objects are parsed by their own classes. They are written to the database through the helper got
 * from the context while parsing runs, so a parse has side effects even if its result is thrown
 * away. Keys are read in a fixed order, and a JSONException skips all later keys while earlier
 * fields and database writes stay in place.
 */
package com.dl.corretortech.model;

import android.content.Context;

import com.dl.corretortech.common.Utils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post {
    public int rid;
    public int codigo;
    public String conteudo;
    public Date data;
    public Date modificado;
    public String resumo;
    public String status;
    public String titulo;
    public String url;
    public String sectionIdentifier;
    public byte[] imagem;
    public byte[] thumbnail;
    public Autor autor;
    public Categoria categoria;
    /**
     * Starts empty, so callers can iterate tags even when the JSON has no tags key.
     */
    public ArrayList<Tag> tags = new ArrayList<Tag>();

    public static Post objectWithDictionary(JSONObject dictionary, Context context) {
        if (dictionary == null) {
            return null;
        }

        Post post = new Post();

        try {
            if (dictionary.has("id")) {
                post.codigo = dictionary.getInt("id");
            }
            if (dictionary.has("content")) {
                post.conteudo = dictionary.getString("content");
            }
            if (dictionary.has("date")) {
                post.data = Utils.StringToDate(dictionary.getString("date"));
            }
            if (dictionary.has("modified")) {
                post.modificado = Utils.StringToDate(dictionary.getString("modified"));
            }
            if (dictionary.has("excerpt")) {
                post.resumo = dictionary.getString("excerpt");
            }
            if (dictionary.has("status")) {
                post.status = dictionary.getString("status");
            }
            if (dictionary.has("title")) {
                post.titulo = dictionary.getString("title");
            }
            if (dictionary.has("url")) {
                post.url = dictionary.getString("url");
            }
            if (dictionary.has("thumbnail")) {
                // thumbnail holds bytes from the top-level thumbnail URL, while imagem below comes
                // from the medium entry of thumbnail_images; each stays null if its key is absent.
                post.thumbnail = Utils.LoadImageDataByUrl(dictionary.getString("thumbnail"));
            }
            if (dictionary.has("thumbnail_images")) {
                JSONObject thumbs = dictionary.getJSONObject("thumbnail_images");
                if (thumbs != null) {
                    if (thumbs.has("medium")) {
                        JSONObject medium = thumbs.getJSONObject("medium");
                        if (medium != null) {
                            if (medium.has("url")) {
                                post.imagem = Utils.LoadImageDataByUrl(medium.getString("url"));
                            }
                        }
                    }
                }
            }
            if (dictionary.has("author")) {
                JSONObject autor = dictionary.getJSONObject("author");
                post.autor = Autor.objectWithDictionary(autor);
                if (post.autor != null) {
                    // The author is stored before categories and tags are read, so a failure while
                    // reading those keys still leaves the author in the database.
                    Utils.GetDbHelper(context).pushAutorIntoDB(post.autor);
                }
            }
            if (dictionary.has("categories")) {
                JSONArray category_array = dictionary.getJSONArray("categories");
                if (category_array != null) {
                    if (category_array.length() > 0) {
                        // every category is stored; the post keeps the last one
                        for (int i = 0; i < category_array.length(); i++) {
                            JSONObject categ = category_array.getJSONObject(i);
                            post.categoria = Categoria.objectWithDictionary(categ);
                            if (post.categoria != null) {
                                Utils.GetDbHelper(context).pushCategoriaIntoDB(post.categoria);
                            }
                        }
                    }
                }
            }
            if (dictionary.has("tags")) {
                JSONArray tag_array = dictionary.getJSONArray("tags");
                if (tag_array != null) {
                    if (tag_array.length() > 0) {
                        for (int i = 0; i < tag_array.length(); i++) {
                            JSONObject tagg = tag_array.getJSONObject(i);
                            Tag tag = Tag.objectWithDictionary(tagg);
                            if (tag != null) {
                                // A tag joins post.tags only when pushTagIntoDB returns true; for
                                // example, with three tags where the second push returns false,
                                // tags holds the first and third.
                                if (Utils.GetDbHelper(context).pushTagIntoDB(tag)) {
                                    post.tags.add(tag);
                                }
                            }
                        }
                    }
                }
            }


        } catch (JSONException ex) {
            // The returned Post then lacks every field read after the failing key.
            ex.printStackTrace();
        }

        return post;
    }

}
