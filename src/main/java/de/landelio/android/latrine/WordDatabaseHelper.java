/*
 * Opens or creates an SQLite dictionary file at a given path and keeps its schema at version 7:
 * units, words that each belong to a unit, per-user word ranks, and three views that count and
 * join them. The constructor checks the path and derives the dictionary name that
 * getDictionaryName() and every log message use. onCreate builds the full version 7 schema in one
 * go and seeds sample words only for one fixed file name. onUpgrade instead walks an older file
 * forward one version at a time and ends with the same tables, indices and views onCreate makes.
 * onOpen turns on foreign keys each time the file is opened.
 */
package de.landelio.android.latrine;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * This class is a helper which creates and updates the underlying SQLite database.
 */
public class WordDatabaseHelper extends SQLiteOpenHelper {
  /** The version of the underlying SQLite database implementation. */
  final static int DATABASE_VERSION = 7;

  /** The context to get the resources from. */
  private Context context;

  /** The full pathname of the underlying SQLite database. */
  private String  dbPath;

  /** The name of the underlying SQLite database without path and extension. */
  private String  databaseName;

  /**
   * Sole and fixed constructor of this class.
   * @param context the context to get the resources from
   * @param dbPath the full pathname of the underlying SQLite database.
   */
  public WordDatabaseHelper(Context context, final String dbPath) {
    // The superclass call must come first in a Java constructor, so it runs before the path check
    // below; the base class only opens the file later, on first use.
    super(context, dbPath, null, DATABASE_VERSION);
    // Logged before validation, so a rejected path still shows up in the debug log.
    Log.d("LaTrine.Database", "dbPath=" + dbPath);

    // Starting at -1 lets a null path reach the shared check below without calling lastIndexOf on
    // null.
    int lastDotPosition = -1;
    // Needed because calling lastIndexOf on a null path would throw a NullPointerException before
    // the check could report it.
    if (dbPath != null) {
      // Finds the last dot, so a name such as "a.b.dict" keeps everything before ".dict" and
      // yields "a.b".
      lastDotPosition = dbPath.lastIndexOf(".");
    }
    // The file name needs a dot after its first character, so "/sdcard/German English
    // Example.dict" passes while "dict", ".dict" or "/a.b/dict" is refused.
    if (dbPath == null || lastDotPosition <= dbPath.lastIndexOf(File.separatorChar) + 1) {
      // The constructor throws instead of returning, so no helper object exists for an invalid
      // path.
      final String MESSAGE = "Invalid database path: " + dbPath;
      // The log tag comes from the app_name string resource, as in every other log call in this
      // class.
      Log.e(context.getString(R.string.app_name), MESSAGE);
      // IllegalArgumentException is unchecked, so callers are not forced to catch it.
      throw new IllegalArgumentException(MESSAGE);
    } else {
      // store parameters
      this.context  = context;
      // The stored name is the text between the last separator and the last dot, so
      // "/sdcard/Fruit.dict" gives "Fruit".
      this.dbPath   = dbPath;

      // extract and store the database name
      this.databaseName = dbPath.substring(dbPath.lastIndexOf(File.separatorChar) + 1, lastDotPosition);
    }
  }

  /**
   * Insert initial unit and word table content.
   * @param database the SQLite database to insert the initial content into
   */
  private void insertInitialWords(final SQLiteDatabase database) {
    // create units
    database.execSQL("INSERT INTO unit (_id, title) VALUES (1,'Fruit');");
    // Both unit ids are set explicitly, so the word rows below can refer to them with the fixed
    // values 1 and 2.
    database.execSQL("INSERT INTO unit (_id, title) VALUES (2,'Vegetables');");

    // create words
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Ananas','pineapple');");
    // Each insert lets the word _id autoincrement. Since lang1 and lang2 are each UNIQUE,
    // repeating either value would make execSQL throw an SQLException.
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Apfel','apple');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Aprikose','apricot');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Banane','banana');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Birne','pear');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Brombeere','blackberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Cantaloupe','cantaloupe');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Clementine','clementine'); ");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Erdbeere','strawberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Feige','fig');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Grapefruit','grapefruit');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Heidelbeere','blueberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Himbeere','raspberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Honigmelone','honeydew melon');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Kaki','persimmon');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Kirsche','cherry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Kiwi','kiwi fruit');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Kochbanane','plantain');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Kokosnuss','coconut');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Limette','lime');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Litschi','lychee');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Loganbeere','loganberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Mango','mango');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Moosbeere','cranberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Nektarine','nectarine');");
    // Several synonyms can share one lang1 value, separated by commas; they are stored as a single
    // string, not as separate words.
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Orange, Apfelsine','orange');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Papaya','papaya');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Passionsfrucht, Maracuja','passion fruit');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Pfirsisch','peach');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Pflaume','plum');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Quitte','quince');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Stachelbeere','gooseberry');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Sternfrucht','starfruit');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Wassermelone','watermelon');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Weinbeere','grape');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (1,'Zitrone','lemon');");
    // The rows from here on belong to unit 2. view_word finds a unit title only when the unit
    // value matches an _id inserted above.
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Ackerbohne','broad bean');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Adzukibohne','aduki bean');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Artischocke','artichoke');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Aubergine','aubergine, egg plant');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Blumenkohl','cauliflower');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Brechbohne','green bean');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Broccoli','broccoli');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Erbse','pea');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Feuerbohne','runner beans');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'grüne Paprika','green pepper');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Gurke','cucumber');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Ingwer','ginger');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Karotte, Möhre, Mohrrübe','carrot');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Kartoffel','potatoe');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Kidneybohne','kidney beans');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Knoblauch','garlic');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Kürbis','pumpkin');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Lauch, Porree','leek');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Limabohne','butter bean');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Maiskolben','corn cobs');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Okra','okra');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Pastinak','parsnips');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Pilz','mushroom');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Radieschen','radish');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Rettich','white radish');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Rosenkohl','brussels sprout');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Rote Beete','beetroot, beet');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'rote Paprika','red pepper');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Rotkohl','red cabbage');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Rübe','turnip');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Salat','lettuce');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Sellerie','celery');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Spargel','asparagus');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Spinat','spinach');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Sprossen','sprouts');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Steckrübe, Kohlrübe','swede, rutabaga');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Süßkartoffel','sweet potato');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Tomate','tomatoe');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Topinambur','Jerusalem artichoke');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Weißkohl','cabbage');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Winterzwiebel, Lauchzwiebel','green onion, spring onion');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Zucchini','courgette, zucchini');");
    database.execSQL("INSERT INTO word (unit, lang1, lang2) VALUES (2,'Zwiebel','onion');");
  }

  /**
   * Return the database name.
   */
  public String getDictionaryName() {
    // Returns only the name derived in the constructor, without folder or extension; the full path
    // is kept separately.
    return databaseName;
  }

  /* (non-Javadoc)
   * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
   */
  @Override
  public void onCreate(final SQLiteDatabase database) {
    // create table schema
    try {
      // In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so the unit _id values
      // given in inserts become the rowids.
      database.execSQL("CREATE TABLE unit (" +
          "_id INTEGER PRIMARY KEY, " +
          "title TEXT NOT NULL" +
          ");");
      // AUTOINCREMENT keeps SQLite from reusing the id of a deleted word. Deleting or renumbering
      // a unit cascades to its words, but only while foreign keys are on, as onOpen sets them.
      database.execSQL("CREATE TABLE word (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
          "unit INTEGER NOT NULL REFERENCES unit(_id) ON DELETE CASCADE ON UPDATE CASCADE, " +
          "lang1 TEXT UNIQUE NOT NULL, " +
          "lang2 TEXT UNIQUE NOT NULL" +
          ");");
      // The composite key allows one rank row per user and word. Deleting a word removes its rank
      // rows through the cascade.
      database.execSQL("CREATE TABLE rank (" +
          "user INTEGER NOT NULL, " +
          "word INTEGER NOT NULL REFERENCES word(_id) ON DELETE CASCADE ON UPDATE CASCADE, " +
          "rank INTEGER, " + // rank might be null if unassigned (OUTER JOIN!)
          "PRIMARY KEY (user, word)" +
          ");");

      // create indices
      database.execSQL("CREATE INDEX word_index ON word(unit);");
      // Both indices cover the child side of a foreign key, which the view joins and the cascades
      // look up by.
      database.execSQL("CREATE INDEX rank_index ON rank(word);");

      // create views
      database.execSQL("CREATE VIEW view_unit AS SELECT unit._id AS _id, unit.title AS title, COUNT(word._id) AS count FROM unit LEFT OUTER JOIN word ON (unit._id = word.unit) GROUP BY unit._id, unit.title;");
      // Each word is joined to its unit title and rank, and a missing rank row is shown as 0.
      // Because the rank join is not filtered by user, a word with rank rows for two users appears
      // twice.
      database.execSQL("CREATE VIEW view_word AS SELECT word._id AS _id, word.unit AS unit, word.lang1 AS lang1, word.lang2 AS lang2, unit.title AS title, COALESCE(rank.rank, 0) AS rank FROM word LEFT OUTER JOIN unit ON (word.unit = unit._id) LEFT OUTER JOIN rank ON (word._id = rank.word);");
      // The first half counts words per rank over all units, with unit NULL. The second half
      // counts per rank and unit. For words 1 and 2 in unit 1 with no rank and word 3 in unit 2 at
      // rank 2, it gives (0,NULL,2), (2,NULL,1), (0,1,2) and (2,2,1).
      database.execSQL("CREATE VIEW view_rank AS SELECT COALESCE(rank.rank, 0) AS _id, NULL AS unit, COUNT(word._id) AS count FROM word LEFT OUTER JOIN rank ON (word._id = rank.word) GROUP BY COALESCE(rank.rank, 0) UNION SELECT COALESCE(rank.rank, 0) AS _id, word.unit AS unit, COUNT(word._id) AS count FROM word LEFT OUTER JOIN rank ON (word._id = rank.word) GROUP BY COALESCE(rank.rank, 0), word.unit;");
    } catch (SQLException exception) {
      // Logged and then rethrown, so a schema failure reaches whoever opened the database instead
      // of leaving a half-built file unnoticed.
      Log.e(context.getString(R.string.app_name), "Cannot create table schema in database " + databaseName + ": " + exception.getMessage());

      // rethrow exception
      throw exception;
    }
    // Reached only when every schema statement succeeded, since any failure above has already been
    // rethrown.
    Log.i(context.getString(R.string.app_name), "Table schema version " + DATABASE_VERSION + " created in database " + databaseName);

    // insert initial values
    final String DATABASE_FILENAME = database.getPath().substring(database.getPath().lastIndexOf(File.separatorChar) + 1);
    // getPath() gives the full path, so only its last segment is compared, exactly and
    // case-sensitively. Any other newly created dictionary starts with empty unit and word tables.
    if (DATABASE_FILENAME.contentEquals("German English Example.dict")) {
      insertInitialWords(database);
    }
  }

  /* (non-Javadoc)
   * @see android.database.sqlite.SQLiteOpenHelper#onOpen(android.database.sqlite.SQLiteDatabase)
   */
  @Override
  public void onOpen(SQLiteDatabase database) {
    // SQLite leaves foreign key enforcement off for each new connection, so this runs on every
    // open. Without it the ON DELETE and ON UPDATE CASCADE clauses would do nothing.
    try {
      // turn on foreign keys
      database.execSQL("PRAGMA foreign_keys = ON;");
    } catch (SQLException exception) {
      Log.e(context.getString(R.string.app_name), "Enabling foreign key constraints for database " + databaseName + " failed: " + exception.getMessage());

      // rethrow exception
      throw exception;
    }
  }

  /* (non-Javadoc)
   * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
   */
  @Override
  public void onUpgrade(final SQLiteDatabase database, int oldVersion, final int newVersion) {
    // sanity checks
    if (oldVersion < 1 || oldVersion > DATABASE_VERSION) {
      // Accepted inputs are an old version from 1 to 7, a new version of at most 7, and a new
      // version no lower than the old one. For example, old 0 or new 8 is rejected, while old 3
      // with new 7 passes.
      final String MESSAGE = "Unknown version to upgrade database " + databaseName + " from: " + oldVersion;
      Log.e(context.getString(R.string.app_name), MESSAGE);
      throw new IllegalArgumentException(MESSAGE);
    } else if (newVersion > DATABASE_VERSION) {
      // A file that would need a newer schema than this class knows is rejected before any
      // statement runs.
      final String MESSAGE = "Unknown version to upgrade database " + databaseName + " to: " + newVersion;
      Log.e(context.getString(R.string.app_name), MESSAGE);
      throw new IllegalArgumentException(MESSAGE);
    } else if (newVersion < oldVersion) {
      // Downgrades are refused outright because the cases below only ever add or rebuild toward
      // higher versions.
      final String MESSAGE = "Database " + databaseName + " downgrade not supported: " + oldVersion + " >= " + newVersion;
      Log.e(context.getString(R.string.app_name), MESSAGE);
      throw new IllegalArgumentException(MESSAGE);
    }
    // Logged only after all three checks have passed.
    Log.i(context.getString(R.string.app_name), "Beginning database " + databaseName + " upgrade from version " + oldVersion + " to version " + newVersion);

    // upgrade step by step, starting at the old version
    switch (oldVersion) {
      // Each case runs one step and then falls through to the next, unless the target is its own
      // version, where it breaks. From 4 to 7 the steps 4→5, 5→6 and 6→7 run; from 3 to 5 the
      // steps 3→4 and 4→5 run, and case 5 breaks.
      case 1: {
        // recreate unit table
        if (newVersion != 1) {
          // The unit table is rebuilt by creating a copy, filling it, dropping the old table and
          // renaming the copy. The definition used is the one onCreate uses.
          try {
            // create new tables
            database.execSQL("CREATE TABLE new_unit (" +
                "_id INTEGER PRIMARY KEY, " +
                "title TEXT NOT NULL" +
                ");");

            // copy data
            database.execSQL("INSERT INTO new_unit (_id, title) SELECT _id, title FROM unit;");

            // drop and rename tables
            database.execSQL("PRAGMA foreign_keys = OFF;");
            // While foreign keys are on, DROP TABLE first deletes every row, which would cascade
            // into the words that refer to the unit rows. Turning enforcement off keeps those
            // words.
            database.execSQL("DROP TABLE unit;");
            database.execSQL("ALTER TABLE new_unit RENAME TO unit;");
            // Turned back on so the rest of the session enforces keys again, as onOpen arranged.
            database.execSQL("PRAGMA foreign_keys = ON;");
          } catch (SQLException exception) {
            // The message names the single step that failed. Rethrowing stops the later steps from
            // running on a partly upgraded file.
            Log.e(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version 1 to version 2 failed: " + exception.getMessage());

            // rethrow exception
            throw exception;
          }
          // Logged only when the whole step succeeded, just before falling through to the next
          // step.
          Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgraded from version 1 to version 2");

          // fall through to next version
        } else {
          // The target version was reached, so no further step runs.
          break;
        }
      }

      // Reached either directly from version 2 or by falling through from the step above.
      case 2: {
        // recreate tray table
        if (newVersion != 2) {
          // The tray table gets a word reference with ON DELETE CASCADE only; the version 3 step
          // below rebuilds it again with ON UPDATE CASCADE added.
          try {
            // create new tables
            database.execSQL("CREATE TABLE new_tray (" +
                "user INTEGER NOT NULL, " +
                "word INTEGER NOT NULL REFERENCES word(_id) ON DELETE CASCADE, " +
                "tray INTEGER, " +
                "PRIMARY KEY (user, word)" +
                ");");

            // copy data
            database.execSQL("INSERT INTO new_tray (user, word, tray) SELECT user, word, tray FROM tray;");

            // drop and rename tables
            database.execSQL("PRAGMA foreign_keys = OFF;");
            // The old table has to go before the rename, because the copy can only take a name
            // that is free.
            database.execSQL("DROP TABLE tray;");
            database.execSQL("ALTER TABLE new_tray RENAME TO tray;");
            database.execSQL("PRAGMA foreign_keys = ON;");
          } catch (SQLException exception) {
            Log.e(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version 2 to version 3 failed: " + exception.getMessage());

            // rethrow exception
            throw exception;
          }
          Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgraded from version 2 to version 3");

          // fall through to next version
        } else {
          break;
        }
      }

      // Reached directly from version 3 or by falling through, and reaches version 4.
      case 3: {
        // recreate word and tray tables
        if (newVersion != 3) {
          // Word _id values are copied explicitly, so existing tray rows still point at the same
          // words after the rebuild.
          try {
            // create new tables
            database.execSQL("CREATE TABLE new_word (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "unit INTEGER NOT NULL REFERENCES unit(_id) ON DELETE CASCADE ON UPDATE CASCADE, " +
                "lang1 TEXT UNIQUE NOT NULL, " +
                "lang2 TEXT UNIQUE NOT NULL" +
                ");");
            // The reference names word rather than new_word, so once new_word takes the name word,
            // this key points at the rebuilt table.
            database.execSQL("CREATE TABLE new_tray (" +
                "user INTEGER NOT NULL, " +
                "word INTEGER NOT NULL REFERENCES word(_id) ON DELETE CASCADE ON UPDATE CASCADE, " +
                "tray INTEGER, " +
                "PRIMARY KEY (user, word)" +
                ");");

            // copy data
            database.execSQL("INSERT INTO new_word (_id, unit, lang1, lang2) SELECT _id, unit, lang1, lang2 FROM word;");
            // Copied after new_word is filled, while both old tables still exist to read from.
            database.execSQL("INSERT INTO new_tray (user, word, tray) SELECT user, word, tray FROM tray;");

            // drop and rename tables
            database.execSQL("PRAGMA foreign_keys = OFF;");
            // Both old tables are dropped before either rename, so both names are free when the
            // copies take them.
            database.execSQL("DROP TABLE word;");
            database.execSQL("DROP TABLE tray;");
            // The word rename comes first, so the table that new_tray refers to by name exists
            // again before the tray rename.
            database.execSQL("ALTER TABLE new_word RENAME TO word;");
            database.execSQL("ALTER TABLE new_tray RENAME TO tray;");
            database.execSQL("PRAGMA foreign_keys = ON;");
          } catch (SQLException exception) {
            // Reported as 3→4, and the rethrow leaves the later steps undone.
            Log.e(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version 3 to version 4 failed: " + exception.getMessage());

            // rethrow exception
            throw exception;
          }
          Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgraded from version 3 to version 4");

          // fall through to next version
        } else {
          break;
        }
      }

      // Reached directly from version 4 or by falling through; it adds indices only and copies no
      // data.
      case 4: {
        // add indices
        if (newVersion != 4) {
          try {
            // Indexes the child columns that the later views join on and that the cascades look up
            // by.
            database.execSQL("CREATE INDEX word_index ON word(unit);");
            database.execSQL("CREATE INDEX tray_index ON tray(word);");
          } catch (SQLException exception) {
            Log.e(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version 4 to version 5 failed: " + exception.getMessage());

            // rethrow exception
            throw exception;
          }
          Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgraded from version 4 to version 5");

          // fall through to next version
        } else {
          break;
        }
      }

      // Adds the counting views that the version 6 step later partly replaces.
      case 5: {
        // add views
        if (newVersion != 5) {
          try {
            // view_unit uses a left outer join and COUNT of word ids, so a unit with no words
            // still appears, with a count of 0. It is the only view that is never rebuilt later.
            database.execSQL("CREATE VIEW view_unit AS SELECT unit._id AS _id, unit.title AS title, COUNT(word._id) AS count FROM unit LEFT OUTER JOIN word ON (unit._id = word.unit) GROUP BY unit._id, unit.title;");
            database.execSQL("CREATE VIEW view_word AS SELECT word._id AS _id, word.unit AS unit, word.lang1 AS lang1, word.lang2 AS lang2, unit.title AS title, COALESCE(tray.tray, 0) AS tray FROM word LEFT OUTER JOIN unit ON (word.unit = unit._id) LEFT OUTER JOIN tray ON (word._id = tray.word);");
            // This tray-based grouping is the one that the version 6 step drops and replaces with
            // view_rank.
            database.execSQL("CREATE VIEW view_tray AS SELECT COALESCE(tray.tray, 0) AS _id, NULL AS unit, COUNT(word._id) AS count FROM word LEFT OUTER JOIN tray ON (word._id = tray.word) GROUP BY _id UNION SELECT COALESCE(tray.tray, 0) AS _id, word.unit AS unit, COUNT(word._id) AS count FROM word LEFT OUTER JOIN tray ON (word._id = tray.word) GROUP BY _id, unit;");
          } catch (SQLException exception) {
            Log.e(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version 5 to version 6 failed: " + exception.getMessage());

            // rethrow exception
            throw exception;
          }
          // After this point only the tray-to-rank change is left before version 7.
          Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgraded from version 5 to version 6");

          // fall through to next version
        } else {
          break;
        }
      }

      // Reached directly from version 6 or by falling through, and brings the file to the schema
      // onCreate builds.
      case 6: {
        // rename "tray" to "rank"
        if (newVersion != 6) {
          // A new rank table is created beside tray and filled from it, with the tray column
          // copied into rank.
          try {
            // create new table
            database.execSQL("CREATE TABLE rank (" +
                "user INTEGER NOT NULL, " +
                "word INTEGER NOT NULL REFERENCES word(_id) ON DELETE CASCADE ON UPDATE CASCADE, " +
                "rank INTEGER, " +
                "PRIMARY KEY (user, word)" +
                ");");

            // copy data
            database.execSQL("INSERT INTO rank (user, word, rank) SELECT user, word, tray FROM tray;");

            // create index
            database.execSQL("CREATE INDEX rank_index ON rank(word);");

            // drop old views and table
            database.execSQL("DROP VIEW view_word;");
            // Views that read tray are dropped before the table and rebuilt on rank. view_unit
            // stays, since it never touches tray.
            database.execSQL("DROP VIEW view_tray;");
            database.execSQL("DROP INDEX tray_index;");
            database.execSQL("DROP TABLE tray;");

            // create new views based on rank table
            database.execSQL("CREATE VIEW view_word AS SELECT word._id AS _id, word.unit AS unit, word.lang1 AS lang1, word.lang2 AS lang2, unit.title AS title, COALESCE(rank.rank, 0) AS rank FROM word LEFT OUTER JOIN unit ON (word.unit = unit._id) LEFT OUTER JOIN rank ON (word._id = rank.word);");
            // Uses the same statement as onCreate, so upgraded and newly created files end with
            // identical views.
            database.execSQL("CREATE VIEW view_rank AS SELECT COALESCE(rank.rank, 0) AS _id, NULL AS unit, COUNT(word._id) AS count FROM word LEFT OUTER JOIN rank ON (word._id = rank.word) GROUP BY COALESCE(rank.rank, 0) UNION SELECT COALESCE(rank.rank, 0) AS _id, word.unit AS unit, COUNT(word._id) AS count FROM word LEFT OUTER JOIN rank ON (word._id = rank.word) GROUP BY COALESCE(rank.rank, 0), word.unit;");
          } catch (SQLException exception) {
            // A failure here leaves the step undone, and the exception reaches the caller.
            Log.e(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version 6 to version 7 failed: " + exception.getMessage());

            // rethrow exception
            throw exception;
          }
          Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgraded from version 6 to version 7");

          // fall through to next version
        } else {
          // Breaks when the target is version 6.
          break;
        }
      }

      // Reached after the version 6 step falls through, or directly when the old version is
      // already 7; no step is left to run.
      default:
        break;
    }

    // done
    Log.i(context.getString(R.string.app_name), "Database " + databaseName + " upgrade from version " + oldVersion + " to version " + newVersion + " finished");
  }
}
