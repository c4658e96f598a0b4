/*
 * Maps a JSON tag object onto a Tag with the same keys as Categoria: id to codigo, post_count to
 * contador and title to descricao, with missing keys left at their defaults.
 */
package com.dl.corretortech.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Tag {
    public int rid;
    public int codigo;
    public int contador;
    public String descricao;

    public static Tag objectWithDictionary(JSONObject dictionary) {
        if (dictionary == null) {
            return null;
        }

        Tag tag = new Tag();

        try {
            if (dictionary.has("id")) {
                tag.codigo = dictionary.getInt("id");
            }
            if (dictionary.has("post_count")) {
                tag.contador = dictionary.getInt("post_count");
            }
            if (dictionary.has("title")) {
                tag.descricao = dictionary.getString("title");
            }

        } catch (JSONException ex) {
            // On a bad value, parsing stops and the partial Tag is returned.
            ex.printStackTrace();
        }

        return tag;
    }

}
