package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.config.c_2;

import d.c.a.a.f.d.n;
import d.c.a.a.f.d.q;
import d.c.a.a.f.d.x.b_2;
import d.c.a.a.g.f_2;
import d.c.a.a.g.k.g_2;
import d.c.a.a.g.k.i_2;
import d.c.a.a.g.k.j_2;

public final class RecentStickerTable extends f_2<RecentSticker> {

  public static final b_2<Integer> idColumn;

  public static final b_2<Integer> stickerIdColumn;


  static {
    idColumn = new b_2<>(RecentSticker.class, "id");
    // These names must match the columns in n() and the names read in the cursor method.
    stickerIdColumn = new b_2<>(RecentSticker.class, "stickerId");
    d.c.a.a.f.d.x.a_2[] allColumns = {idColumn, stickerIdColumn};
  }

  public RecentStickerTable(c_2 dbFlowDatabaseWrapper) {
    super(dbFlowDatabaseWrapper);
  }

  @Override
  public final Number b(RecentSticker model) {
    return model.getId();
  }

  @Override
  public final String a() {
    return "`RecentSticker`";
  }

  @Override
  public final void a(RecentSticker model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final void c(g_2 iStatement, RecentSticker model) {
    // id takes position 1, so stickerId lands at position 2, matching m(). With offset 0 it lands
    // at position 1 for p().
    iStatement.a(1, model.getId());
    a(iStatement, model, 1);
  }

  @Override
  public final void a(g_2 iStatement, RecentSticker model, int i) {
    iStatement.a(i + 1, model.getStickerId());
  }



  @Override
  public final void a(j_2 cursor, RecentSticker model) {
    model.setId(cursor.a("id"));
    model.setStickerId(cursor.a("stickerId"));
  }

  @Override
  public final boolean a(RecentSticker model, i_2 wrapper) {
    // AUTOINCREMENT ids start at 1, so an id of 0 or below means the row was never inserted, and
    // no query runs.
    return model.getId() > 0 && q.b().a(RecentSticker.class).a(a(model)).c(wrapper);
  }

  @Override
  public final n a(RecentSticker model) {
    n condition = n.s();
    condition.a(idColumn.a(model.getId()));
    return condition;
  }

  @Override
  public final void a(g_2 iStatement, RecentSticker model) {
    iStatement.a(1, model.getId());

    iStatement.a(2, model.getStickerId());

    // id repeats at position 3 for the WHERE clause in s(), after the two SET values.
    iStatement.a(3, model.getId());
  }

  @Override
  public final Class<RecentSticker> e() {
    return RecentSticker.class;
  }

  @Override
  public final RecentSticker j() {
    return new RecentSticker();
  }

  @Override
  public final d.c.a.a.f.g.b_2<RecentSticker> k() {
    return new d.c.a.a.f.g.a_2<>();
  }

  @Override
  public final String m() {
    return "INSERT INTO `RecentSticker`(`id`,`stickerId`) VALUES (?,?)";
  }

  @Override
  public final String n() {
    return "CREATE TABLE IF NOT EXISTS `RecentSticker`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `stickerId` INTEGER)";
  }

  @Override
  public final String p() {
    return "INSERT INTO `RecentSticker`(`stickerId`) VALUES (?)";
  }

  @Override
  public final String s() {
    return "UPDATE `RecentSticker` SET `id`=?,`stickerId`=? WHERE `id`=?";
  }
}
