/*
 * Checks how objectWithDictionary treats incomplete or bad JSON: keys that are absent keep their
 * field defaults, a null dictionary gives null, and a value of the wrong type stops parsing. The
 * fields set before that point are kept.
 */
package com.dl.corretortech.model;

import static org.junit.Assert.*;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObjectWithDictionaryTest {

    @Test
    public void absentKeysKeepTheirDefaults() throws Exception {
        Autor autor = Autor.objectWithDictionary(new JSONObject("{name:'Ana'}"));
        assertEquals("Ana", autor.nome);
        assertEquals(0, autor.codigo);
        assertNull(autor.url);
        assertNull(Tag.objectWithDictionary(null));
    }

    @Test
    public void aBadValueEndsParsingButKeepsThePartialObject() throws Exception {
        // "many" is not a number, so parsing stops at post_count. id was read before it and is
        // kept, but title comes later and stays null.
        Categoria categoria = Categoria.objectWithDictionary(new JSONObject("{id:4,post_count:'many',title:'Mercado'}"));
        assertEquals(4, categoria.codigo);
        assertNull(categoria.descricao);

        // thumbnail_images as a string stops parsing after the title is read, so neither the image
        // nor the author is set.
        Post post = Post.objectWithDictionary(new JSONObject(
                "{id:5,title:'T',thumbnail_images:'none',author:{id:1,name:'Ana'}}"),
                RuntimeEnvironment.getApplication());
        assertEquals("T", post.titulo);
        assertNull(post.imagem);
        assertNull(post.autor);
    }
}
