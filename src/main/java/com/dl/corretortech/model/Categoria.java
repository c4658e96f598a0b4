/*
 * Maps a JSON category object onto a Categoria, reading id into codigo, post_count into contador
 * and title into descricao; a missing key leaves its field at 0 or null.
 */
package com.dl.corretortech.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Categoria {
    public int rid;
    public int codigo;
    public int contador;
    public String descricao;

    public static Categoria objectWithDictionary(JSONObject dictionary) {
        if (dictionary == null) {
            return null;
        }

        Categoria categoria = new Categoria();

        try {
            if (dictionary.has("id")) {
                categoria.codigo = dictionary.getInt("id");
            }
            if (dictionary.has("post_count")) {
                categoria.contador = dictionary.getInt("post_count");
            }
            if (dictionary.has("title")) {
                categoria.descricao = dictionary.getString("title");
            }

        } catch (JSONException ex) {
            // Errors are only printed, and the object is returned with the fields read before the
            // failure.
            ex.printStackTrace();
        }

        return categoria;
    }

}
