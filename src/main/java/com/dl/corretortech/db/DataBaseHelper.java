/*
 * Stores blog posts, their authors, categories and tags in a local SQLite database and reads them
 * back as model objects. DataBaseHelper opens the database through SQLiteOpenHelper, which calls
 * onCreate on first use to build five tables. Rows are linked by the codigo values of the models,
 * not by rid: the Post columns autor and categoria hold codigos, and PostTag pairs a post codigo
 * with a tag codigo. Reads rebuild these links with one extra query per author, category and tag,
 * and each write of a post replaces its PostTag rows. The push methods choose between insert and
 * update and copy a new rid back into the object they were given.
 */
package com.dl.corretortech.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dl.corretortech.common.Utils;
import com.dl.corretortech.model.Autor;
import com.dl.corretortech.model.Categoria;
import com.dl.corretortech.model.Post;
import com.dl.corretortech.model.Tag;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the database file lazily on the first getReadableDatabase or
 * getWritableDatabase call and keeps the handle open, so the many handle requests below share one
 * connection.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
     * recreates all tables.
     */
    private static final int DB_VERSION = 1;
    private static String DB_NAME = "corretortech_db";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All five tables are dropped and rebuilt through onCreate, so every stored row is
        // discarded; oldVersion and newVersion are not consulted.
        db.execSQL("DROP TABLE IF EXISTS Autor");
        db.execSQL("DROP TABLE IF EXISTS Categoria");
        db.execSQL("DROP TABLE IF EXISTS Post");
        db.execSQL("DROP TABLE IF EXISTS Tag");
        db.execSQL("DROP TABLE IF EXISTS PostTag");
        onCreate(db);
    }

    /**
     * Each statement uses if not exists, so running this on a database that already has the tables
     * leaves them and their rows unchanged. rid is the row key in every table, while codigo has no
     * unique constraint, so several rows may share one codigo.
     */
    public void createTables(SQLiteDatabase db) {
        String sql;

        sql = "create table if not exists Autor (rid INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, descricao TEXT, nome TEXT, url TEXT )";
        db.execSQL(sql);

        sql = "create table if not exists Categoria (rid INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, contador INTEGER, descricao TEXT )";
        db.execSQL(sql);

        // data and modificado hold text written by Utils.DateToString; autor and categoria hold
        // the codigo of an Autor or Categoria row, not its rid.
        sql = "create table if not exists Post (rid INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, conteudo TEXT, data Date, imagem BLOB, modificado Date, resumo TEXT, sectionIdentifier TEXT, status TEXT, thumbnail BLOB, titulo TEXT, url TEXT, autor INTEGER, categoria INTEGER )";
        db.execSQL(sql);

        sql = "create table if not exists Tag (rid INTEGER PRIMARY KEY AUTOINCREMENT, codigo INTEGER, contador INTEGER, descricao TEXT )";
        db.execSQL(sql);

        // Links posts to tags by codigo: post holds Post.codigo and tag holds Tag.codigo.
        sql = "create table if not exists PostTag (rid INTEGER PRIMARY KEY AUTOINCREMENT, post INTEGER, tag INTEGER )";
        db.execSQL(sql);
    }

    /**
     * Loads every post, newest first, and filters by category description in Java rather than in
     * SQL. A null or empty category keeps all rows; a limit above zero caps the number of kept
     * posts, while zero or less keeps all matches. Example: with limit 3 and category "News", rows
     * are read in date order until the third post whose category descricao equals "News" is added,
     * then the loop stops.
     */
    public ArrayList<Post> getPosts(String category, int limit) {
        ArrayList<Post> list = new ArrayList<Post>();
        SQLiteDatabase db;
        Cursor c;
        String sql;

        db = getReadableDatabase();

        // ORDER BY sorts the stored date text, so the order is chronological only when the text
        // written by Utils.DateToString sorts that way.
        sql = "SELECT * FROM Post ORDER BY data DESC";
        c = db.rawQuery(sql, null);

        int count = c.getCount();
        if(count > 0) {
            for(int i=0; i<count; i++) {
                // The first pass puts the cursor on the first row and later passes step forward
                // one row; count bounds the loop so no move goes past the last row.
                if(i == 0) {
                    c.moveToFirst();
                }
                else {
                    c.moveToNext();
                }

                Post record = new Post();

                if(!c.isNull(c.getColumnIndex("rid")))
                    record.rid = c.getInt(c.getColumnIndex("rid"));

                if(!c.isNull(c.getColumnIndex("codigo")))
                    record.codigo = c.getInt(c.getColumnIndex("codigo"));

                if(!c.isNull(c.getColumnIndex("conteudo")))
                    record.conteudo = c.getString(c.getColumnIndex("conteudo"));

                if(!c.isNull(c.getColumnIndex("data")))
                    record.data = Utils.StringToDate(c.getString(c.getColumnIndex("data")));

                if(!c.isNull(c.getColumnIndex("imagem")))
                    record.imagem = c.getBlob(c.getColumnIndex("imagem"));

                if(!c.isNull(c.getColumnIndex("modificado")))
                    record.modificado = Utils.StringToDate(c.getString(c.getColumnIndex("modificado")));

                if(!c.isNull(c.getColumnIndex("resumo")))
                    record.resumo = c.getString(c.getColumnIndex("resumo"));

                if(!c.isNull(c.getColumnIndex("sectionIdentifier")))
                    record.sectionIdentifier = c.getString(c.getColumnIndex("sectionIdentifier"));

                if(!c.isNull(c.getColumnIndex("status")))
                    record.status = c.getString(c.getColumnIndex("status"));

                if(!c.isNull(c.getColumnIndex("thumbnail")))
                    record.thumbnail = c.getBlob(c.getColumnIndex("thumbnail"));

                if(!c.isNull(c.getColumnIndex("titulo")))
                    record.titulo = c.getString(c.getColumnIndex("titulo"));

                if(!c.isNull(c.getColumnIndex("url")))
                    record.url = c.getString(c.getColumnIndex("url"));

                // Each non-null author or category codigo costs a separate query; when no row has
                // that codigo the lookup returns null and the field stays null.
                if(!c.isNull(c.getColumnIndex("autor")))
                    record.autor = getAutorByCodigo(c.getInt(c.getColumnIndex("autor")));

                if(!c.isNull(c.getColumnIndex("categoria")))
                    record.categoria = getCategoriaByCodigo(c.getInt(c.getColumnIndex("categoria")));

                if(Utils.IsNullOrEmpty(category)) {
                    list.add(record);
                }
                else {
                    // A post whose category codigo has no Categoria row gets categoria null and is
                    // dropped whenever a category filter is given.
                    if(record.categoria != null && Utils.equals(record.categoria.descricao, category)) {
                        list.add(record);
                    }
                }

                // The check follows the add, so only kept posts count; rows skipped by the filter
                // do not use up the limit.
                if(limit > 0 && list.size() >= limit)
                    break;
            }
        }
        // The cursor is closed before tags are loaded, since getPostTags runs further queries for
        // each post.
        c.close();

        if(list.size() > 0) {
            for(Post record : list) {
                // Tags are attached only to posts that passed the filter and limit, with one
                // PostTag query per post plus one Tag query per link.
                getPostTags(record);
            }
            return list;
        }

        return list;
    }

    /**
     * Inserts a post whose codigo is not stored yet, or updates the stored one when its date
     * differs, returning true only when a row was inserted or updated. When a stored post is found
     * its rid is copied into record even if nothing is written; if either date is null or both are
     * equal, the method returns false without touching the database.
     */
    public boolean pushPostIntoDB(Post record) {
        if(record != null) {
            Post dbRecord = getPostByCodigo(record.codigo);
            if(dbRecord != null && dbRecord.rid > 0) {
                record.rid = dbRecord.rid;

                if(dbRecord.data != null && record.data != null) {
                    if(record.data.compareTo(dbRecord.data) != 0) {
                        return updatePost(record);
                    }
                }
            }
            else {
                // SQLiteDatabase.insert yields -1 on failure, which leaves record.rid unchanged
                // and makes the method return false.
                int rid = createPost(record);
                if(rid > 0) {
                    record.rid = rid;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first row with this codigo, or null when there is none.
     */
    public Post getPostByCodigo(int codigo) {
        String sql;
        SQLiteDatabase db;
        Cursor c;
        Post record = null;

        sql = String.format(
                "SELECT * FROM Post WHERE codigo=%d LIMIT 1",
                codigo);

        db = getReadableDatabase();
        c = db.rawQuery(sql,null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and record stays null; otherwise the break means only one row is read.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            record = new Post();

            if(!c.isNull(c.getColumnIndex("rid")))
                record.rid = c.getInt(c.getColumnIndex("rid"));

            if(!c.isNull(c.getColumnIndex("codigo")))
                record.codigo = c.getInt(c.getColumnIndex("codigo"));

            if(!c.isNull(c.getColumnIndex("conteudo")))
                record.conteudo = c.getString(c.getColumnIndex("conteudo"));

            if(!c.isNull(c.getColumnIndex("data")))
                record.data = Utils.StringToDate(c.getString(c.getColumnIndex("data")));

            if(!c.isNull(c.getColumnIndex("imagem")))
                record.imagem = c.getBlob(c.getColumnIndex("imagem"));

            if(!c.isNull(c.getColumnIndex("modificado")))
                record.modificado = Utils.StringToDate(c.getString(c.getColumnIndex("modificado")));

            if(!c.isNull(c.getColumnIndex("resumo")))
                record.resumo = c.getString(c.getColumnIndex("resumo"));

            if(!c.isNull(c.getColumnIndex("sectionIdentifier")))
                record.sectionIdentifier = c.getString(c.getColumnIndex("sectionIdentifier"));

            if(!c.isNull(c.getColumnIndex("status")))
                record.status = c.getString(c.getColumnIndex("status"));

            if(!c.isNull(c.getColumnIndex("thumbnail")))
                record.thumbnail = c.getBlob(c.getColumnIndex("thumbnail"));

            if(!c.isNull(c.getColumnIndex("titulo")))
                record.titulo = c.getString(c.getColumnIndex("titulo"));

            if(!c.isNull(c.getColumnIndex("url")))
                record.url = c.getString(c.getColumnIndex("url"));

            if(!c.isNull(c.getColumnIndex("autor")))
                record.autor = getAutorByCodigo(c.getInt(c.getColumnIndex("autor")));

            if(!c.isNull(c.getColumnIndex("categoria")))
                record.categoria = getCategoriaByCodigo(c.getInt(c.getColumnIndex("categoria")));

            break;
        }
        c.close();

        if(record != null) {
            db = getReadableDatabase();
            // Tags are loaded as in getPostTags: PostTag rows are matched on the post codigo and
            // ordered by tag codigo, and links to a codigo with no Tag row are skipped.
            sql = String.format("SELECT * FROM PostTag WHERE post=%d ORDER BY tag", record.codigo);
            c = db.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (!c.isNull(c.getColumnIndex("tag"))) {
                    int tagId = c.getInt(c.getColumnIndex("tag"));
                    Tag tag = getTagByCodigo(tagId);
                    if (tag != null)
                        record.tags.add(tag);
                }
                c.moveToNext();
            }

            c.close();
        }

        return record;
    }

    /**
     * Inserts one Post row and rewrites its PostTag links, returning the new rid or -1 when the
     * insert fails. Empty strings, null dates and empty byte arrays are left out, so those columns
     * stay NULL and the readers leave the matching fields unset.
     */
    public int createPost(Post record) {
        ContentValues values = new ContentValues();

        values.put("codigo", record.codigo);

        if(!Utils.IsNullOrEmpty(record.conteudo))
            values.put("conteudo", record.conteudo);

        if(record.data != null)
            values.put("data", Utils.DateToString(record.data));

        if(record.imagem != null && record.imagem.length > 0)
            values.put("imagem", record.imagem);

        if(record.modificado != null)
            values.put("modificado", Utils.DateToString(record.modificado));

        if(!Utils.IsNullOrEmpty(record.resumo))
            values.put("resumo", record.resumo);

        if(!Utils.IsNullOrEmpty(record.sectionIdentifier))
            values.put("sectionIdentifier", record.sectionIdentifier);

        if(!Utils.IsNullOrEmpty(record.status))
            values.put("status", record.status);

        if(record.thumbnail != null && record.thumbnail.length > 0)
            values.put("thumbnail", record.thumbnail);

        if(!Utils.IsNullOrEmpty(record.titulo))
            values.put("titulo", record.titulo);

        if(!Utils.IsNullOrEmpty(record.url))
            values.put("url", record.url);

        // Author and category are stored by codigo, and only when it is above zero.
        if(record.autor != null && record.autor.codigo > 0) {
            values.put("autor", record.autor.codigo);
        }

        if(record.categoria != null && record.categoria.codigo > 0){
            values.put("categoria", record.categoria.codigo);
        }

        SQLiteDatabase db = this.getWritableDatabase();
        int rid = (int)db.insert("Post",null, values);

        // Old links for this codigo are deleted before the current tags are written, so PostTag
        // ends up matching record.tags; this happens whatever insert returned, because the links
        // use codigo rather than rid.
        deletePostTag(record);
        if(record.tags != null && record.tags.size() > 0) {
            for (Tag tag : record.tags) {
                createPostTag(record, tag);
            }
        }

        return rid;
    }

    /**
     * Overwrites the row whose rid is record.rid, so rid must already be set, as pushPostIntoDB
     * does. Only non-empty fields go into the values, so a field that is null or empty in record
     * keeps its stored value instead of being cleared, and the autor and categoria columns are not
     * written here.
     */
    public boolean updatePost(Post record) {
        boolean result = false;
        if(record != null) {
            ContentValues values = new ContentValues();

            values.put("codigo", record.codigo);

            if(!Utils.IsNullOrEmpty(record.conteudo))
                values.put("conteudo", record.conteudo);

            if(record.data != null)
                values.put("data", Utils.DateToString(record.data));

            if(record.imagem != null && record.imagem.length > 0)
                values.put("imagem", record.imagem);

            if(record.modificado != null)
                values.put("modificado", Utils.DateToString(record.modificado));

            if(!Utils.IsNullOrEmpty(record.resumo))
                values.put("resumo", record.resumo);

            if(!Utils.IsNullOrEmpty(record.sectionIdentifier))
                values.put("sectionIdentifier", record.sectionIdentifier);

            if(!Utils.IsNullOrEmpty(record.status))
                values.put("status", record.status);

            if(record.thumbnail != null && record.thumbnail.length > 0)
                values.put("thumbnail", record.thumbnail);

            if(!Utils.IsNullOrEmpty(record.titulo))
                values.put("titulo", record.titulo);

            if(!Utils.IsNullOrEmpty(record.url))
                values.put("url", record.url);

            SQLiteDatabase db = this.getWritableDatabase();
            int iResult = db.update("Post", values, String.format("rid=%d", record.rid), null);
            // Tag links are replaced only when some row matched the rid; with no match nothing
            // else is written and false is returned.
            if(iResult >= 1) {
                deletePostTag(record);
                if(record.tags != null && record.tags.size() > 0) {
                    for (Tag tag : record.tags) {
                        createPostTag(record, tag);
                    }
                }

                result = true;
            }
        }
        return result;
    }

    /**
     * Finds an author by codigo with the same single-row cursor pattern as getPostByCodigo; if
     * several rows share the codigo, LIMIT 1 without ORDER BY leaves the choice of row to SQLite.
     */
    public Autor getAutorByCodigo(int codigo) {
        String sql;
        SQLiteDatabase db;
        Cursor c;
        Autor record = null;

        sql = String.format(
                "SELECT * FROM Autor WHERE codigo=%d LIMIT 1",
                codigo);

        db = getReadableDatabase();
        c = db.rawQuery(sql,null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            record = new Autor();

            if(!c.isNull(c.getColumnIndex("rid")))
                record.rid = c.getInt(c.getColumnIndex("rid"));

            if(!c.isNull(c.getColumnIndex("codigo")))
                record.codigo = c.getInt(c.getColumnIndex("codigo"));

            if(!c.isNull(c.getColumnIndex("descricao")))
                record.descricao = c.getString(c.getColumnIndex("descricao"));

            if(!c.isNull(c.getColumnIndex("nome")))
                record.nome = c.getString(c.getColumnIndex("nome"));

            if(!c.isNull(c.getColumnIndex("url")))
                record.url = c.getString(c.getColumnIndex("url"));

            break;
        }
        c.close();

        return record;
    }

    /**
     * Chooses update or insert from autor.rid alone, not from codigo, so an Autor with rid 0 is
     * inserted again even when a row with its codigo exists. A successful insert stores the new
     * rid in the object, so a later push of the same object updates that row.
     */
    public boolean pushAutorIntoDB(Autor autor) {
        if(autor != null) {
            if(autor.rid > 0) {
                return updateAutor(autor);
            }
            else {
                int rid = createAutor(autor);
                if(rid > 0) {
                    autor.rid = rid;
                    return true;
                }
            }
        }
        return false;
    }

    public int createAutor(Autor record) {
        ContentValues values = new ContentValues();

        values.put("codigo", record.codigo);
        if(!Utils.IsNullOrEmpty(record.descricao))
            values.put("descricao", record.descricao);
        if(!Utils.IsNullOrEmpty(record.nome))
            values.put("nome", record.nome);
        if(!Utils.IsNullOrEmpty(record.url))
            values.put("url", record.url);

        SQLiteDatabase db = this.getWritableDatabase();
        int rid = (int)db.insert("Autor",null, values);

        return rid;
    }

    /**
     * Returns true when at least one row with this rid changed and false when the rid matches
     * nothing. Empty text fields are left out, so their stored values remain.
     */
    public boolean updateAutor(Autor autor) {
        boolean result = false;
        if(autor != null) {
            ContentValues values = new ContentValues();

            values.put("codigo", autor.codigo);
            if(!Utils.IsNullOrEmpty(autor.descricao))
                values.put("descricao", autor.descricao);
            if(!Utils.IsNullOrEmpty(autor.nome))
                values.put("nome", autor.nome);
            if(!Utils.IsNullOrEmpty(autor.url))
                values.put("url", autor.url);

            SQLiteDatabase db = this.getWritableDatabase();
            int iResult = db.update("Autor", values, String.format("rid=%d", autor.rid), null);
            if(iResult >= 1)
                result = true;
        }
        return result;
    }

    /**
     * Returns null when no category has this codigo; only rid, codigo and descricao are read, so
     * contador keeps whatever value a new Categoria starts with.
     */
    public Categoria getCategoriaByCodigo(int codigo) {
        String sql;
        SQLiteDatabase db;
        Cursor c;
        Categoria record = null;

        sql = String.format(
                "SELECT * FROM Categoria WHERE codigo=%d LIMIT 1",
                codigo);

        db = getReadableDatabase();
        c = db.rawQuery(sql,null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            record = new Categoria();

            if(!c.isNull(c.getColumnIndex("rid")))
                record.rid = c.getInt(c.getColumnIndex("rid"));

            if(!c.isNull(c.getColumnIndex("codigo")))
                record.codigo = c.getInt(c.getColumnIndex("codigo"));

            if(!c.isNull(c.getColumnIndex("descricao")))
                record.descricao = c.getString(c.getColumnIndex("descricao"));

            break;
        }
        c.close();

        return record;
    }

    public boolean pushCategoriaIntoDB(Categoria categoria) {
        if(categoria != null) {
            if(categoria.rid > 0) {
                return updateCategoria(categoria);
            }
            else {
                int rid = createCategoria(categoria);
                if(rid > 0) {
                    categoria.rid = rid;
                    return true;
                }
            }
        }
        return false;
    }

    public int createCategoria(Categoria record) {
        ContentValues values = new ContentValues();

        values.put("codigo", record.codigo);
        // contador is always written, zero included, unlike descricao, which is skipped when
        // empty.
        values.put("contador", record.contador);
        if(!Utils.IsNullOrEmpty(record.descricao))
            values.put("descricao", record.descricao);

        SQLiteDatabase db = this.getWritableDatabase();
        int rid = (int)db.insert("Categoria",null, values);

        return rid;
    }

    /**
     * Same update rules as updateAutor: matched by rid, true when at least one row changed, and an
     * empty descricao keeps the stored one.
     */
    public boolean updateCategoria(Categoria categoria) {
        boolean result = false;
        if(categoria != null) {
            ContentValues values = new ContentValues();

            values.put("codigo", categoria.codigo);
            values.put("contador", categoria.contador);
            if(!Utils.IsNullOrEmpty(categoria.descricao))
                values.put("descricao", categoria.descricao);

            SQLiteDatabase db = this.getWritableDatabase();
            int iResult = db.update("Categoria", values, String.format("rid=%d", categoria.rid), null);
            if(iResult >= 1)
                result = true;
        }
        return result;
    }

    /**
     * As in getCategoriaByCodigo, contador is not read back, so returned tags carry only rid,
     * codigo and descricao.
     */
    public Tag getTagByCodigo(int codigo) {
        String sql;
        SQLiteDatabase db;
        Cursor c;
        Tag record = null;

        sql = String.format(
                "SELECT * FROM Tag WHERE codigo=%d LIMIT 1",
                codigo);

        db = getReadableDatabase();
        c = db.rawQuery(sql,null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            record = new Tag();

            if(!c.isNull(c.getColumnIndex("rid")))
                record.rid = c.getInt(c.getColumnIndex("rid"));

            if(!c.isNull(c.getColumnIndex("codigo")))
                record.codigo = c.getInt(c.getColumnIndex("codigo"));

            if(!c.isNull(c.getColumnIndex("descricao")))
                record.descricao = c.getString(c.getColumnIndex("descricao"));

            break;
        }
        c.close();

        return record;
    }

    /**
     * Uses the same rid-based choice between update and insert as pushAutorIntoDB.
     */
    public boolean pushTagIntoDB(Tag tag) {
        if(tag != null) {
            if(tag.rid > 0) {
                return updateTag(tag);
            }
            else {
                int rid = createTag(tag);
                if(rid > 0) {
                    tag.rid = rid;
                    return true;
                }
            }
        }
        return false;
    }

    public int createTag(Tag record) {
        ContentValues values = new ContentValues();

        values.put("codigo", record.codigo);
        values.put("contador", record.contador);
        if(!Utils.IsNullOrEmpty(record.descricao))
            values.put("descricao", record.descricao);

        SQLiteDatabase db = this.getWritableDatabase();
        int rid = (int)db.insert("Tag",null, values);

        return rid;
    }

    public boolean updateTag(Tag tag) {
        boolean result = false;
        if(tag != null) {
            ContentValues values = new ContentValues();

            values.put("codigo", tag.codigo);
            values.put("contador", tag.contador);
            if(!Utils.IsNullOrEmpty(tag.descricao))
                values.put("descricao", tag.descricao);

            SQLiteDatabase db = this.getWritableDatabase();
            int iResult = db.update("Tag", values, String.format("rid=%d", tag.rid), null);
            if(iResult >= 1)
                result = true;
        }
        return result;
    }

    /**
     * Appends the tags linked to post.codigo to post.tags without clearing the list, so calling it
     * twice on one Post lists each tag twice. Returns true for any non-null post, even one with no
     * links.
     */
    public boolean getPostTags(Post post) {
        boolean result = false;
        if(post != null) {
            SQLiteDatabase db = getReadableDatabase();
            String sql = String.format("SELECT * FROM PostTag WHERE post=%d ORDER BY tag", post.codigo);
            Cursor c = db.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (!c.isNull(c.getColumnIndex("tag"))) {
                    int tagId = c.getInt(c.getColumnIndex("tag"));
                    // A link whose tag codigo has no Tag row is skipped, so links can be stored
                    // before their tags exist.
                    Tag tag = getTagByCodigo(tagId);
                    if (tag != null)
                        post.tags.add(tag);
                }
                c.moveToNext();
            }

            c.close();
            result = true;
        }
        return result;
    }

    /**
     * Removes every PostTag row for post.codigo; the result is true for any non-null post and does
     * not report how many rows were deleted.
     */
    public boolean deletePostTag(Post post) {
        boolean result = false;
        if(post != null) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("PostTag", String.format("post=%d", post.codigo),null);
            result = true;
        }
        return result;
    }

    /**
     * Writes one link from the post codigo to the tag codigo without checking for an existing
     * pair, so a tag listed twice in post.tags gets two rows; the return is the new rid or -1 on
     * failure.
     */
    public int createPostTag(Post post, Tag tag) {
        ContentValues values = new ContentValues();

        values.put("post", post.codigo);
        values.put("tag", tag.codigo);

        SQLiteDatabase db = this.getWritableDatabase();
        int rid = (int)db.insert("PostTag",null, values);

        return rid;
    }

}
