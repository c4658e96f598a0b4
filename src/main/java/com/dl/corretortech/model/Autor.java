/*
 * Maps a JSON author object onto an Autor: id, description, name and url go to codigo, descricao,
 * nome and url, absent keys leave their defaults, and rid is not set.
 */
package com.dl.corretortech.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Autor {
    public int rid;
    public int codigo;
    public String descricao;
    public String nome;
    public String url;

    public static Autor objectWithDictionary(JSONObject dictionary) {
        if (dictionary == null) {
            return null;
        }

        Autor autor = new Autor();

        try {
            if (dictionary.has("id")) {
                autor.codigo = dictionary.getInt("id");
            }
            if (dictionary.has("description")) {
                autor.descricao = dictionary.getString("description");
            }
            if (dictionary.has("name")) {
                autor.nome = dictionary.getString("name");
            }
            if (dictionary.has("url")) {
                autor.url = dictionary.getString("url");
            }

        } catch (JSONException ex) {
            // A failed read, such as a non-numeric id, stops parsing, and the partly filled Autor
            // is still returned.
            ex.printStackTrace();
        }

        return autor;
    }

}
