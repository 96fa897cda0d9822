-- The Bible database that AppDatabase copies from the assets. Rebuild it from the project root with:
--   sqlite3 src/main/assets/databases/bible.db < src/main/sql/bible.sql
-- A small public-domain sample: the 66 books, a few verses of Genesis 1 and 2 and Exodus 1 in
-- KJV (TranslationId 1) and in KJV+ (2, with Strong's numbers as Markdown links), the
-- concordance entries of those numbers and a few comments. ISV (3) is not public domain: no text.
DROP TABLE IF EXISTS Books;
DROP TABLE IF EXISTS BookChapterVerses;
DROP TABLE IF EXISTS Verses;
DROP TABLE IF EXISTS UserNotes;
DROP TABLE IF EXISTS Concordances;
DROP TABLE IF EXISTS Comments;

CREATE TABLE Books (Id INTEGER PRIMARY KEY, Name TEXT);
CREATE TABLE BookChapterVerses (Id INTEGER PRIMARY KEY, BookId INTEGER, ChapterNo INTEGER, VerseNo INTEGER);
CREATE TABLE Verses (Id INTEGER PRIMARY KEY, BookChapterVerseId INTEGER, TranslationId INTEGER, VerseText TEXT);
CREATE TABLE UserNotes (Id INTEGER PRIMARY KEY AUTOINCREMENT, BookChapterVerseId INTEGER, Note TEXT);
CREATE TABLE Concordances (StrongId TEXT PRIMARY KEY, StrongWord TEXT, StrongDefinition TEXT, Original TEXT,
    Phonetic TEXT, Origin TEXT, PartOfSpeech TEXT, Transliteration TEXT);
CREATE TABLE Comments (Id INTEGER PRIMARY KEY, BookChapterVerseId INTEGER, CommentaryId INTEGER,
    CommentNotesMarkDown TEXT, LifeForTodayMarkDown TEXT);

INSERT INTO Books (Id, Name) VALUES
(1, 'Genesis'), (2, 'Exodus'), (3, 'Leviticus'), (4, 'Numbers'), (5, 'Deuteronomy'), (6, 'Joshua'),
(7, 'Judges'), (8, 'Ruth'), (9, '1 Samuel'), (10, '2 Samuel'), (11, '1 Kings'), (12, '2 Kings'),
(13, '1 Chronicles'), (14, '2 Chronicles'), (15, 'Ezra'), (16, 'Nehemiah'), (17, 'Esther'), (18, 'Job'),
(19, 'Psalms'), (20, 'Proverbs'), (21, 'Ecclesiastes'), (22, 'Song of Solomon'), (23, 'Isaiah'),
(24, 'Jeremiah'), (25, 'Lamentations'), (26, 'Ezekiel'), (27, 'Daniel'), (28, 'Hosea'), (29, 'Joel'),
(30, 'Amos'), (31, 'Obadiah'), (32, 'Jonah'), (33, 'Micah'), (34, 'Nahum'), (35, 'Habakkuk'),
(36, 'Zephaniah'), (37, 'Haggai'), (38, 'Zechariah'), (39, 'Malachi'), (40, 'Matthew'), (41, 'Mark'),
(42, 'Luke'), (43, 'John'), (44, 'Acts'), (45, 'Romans'), (46, '1 Corinthians'), (47, '2 Corinthians'),
(48, 'Galatians'), (49, 'Ephesians'), (50, 'Philippians'), (51, 'Colossians'), (52, '1 Thessalonians'),
(53, '2 Thessalonians'), (54, '1 Timothy'), (55, '2 Timothy'), (56, 'Titus'), (57, 'Philemon'),
(58, 'Hebrews'), (59, 'James'), (60, '1 Peter'), (61, '2 Peter'), (62, '1 John'), (63, '2 John'),
(64, '3 John'), (65, 'Jude'), (66, 'Revelation');

INSERT INTO BookChapterVerses (Id, BookId, ChapterNo, VerseNo) VALUES
(1, 1, 1, 1), (2, 1, 1, 2), (3, 1, 1, 3), (4, 1, 1, 4), (5, 1, 1, 5),
(6, 1, 2, 1), (7, 1, 2, 2), (8, 1, 2, 3),
(9, 2, 1, 1), (10, 2, 1, 2), (11, 2, 1, 3);

INSERT INTO Verses (Id, BookChapterVerseId, TranslationId, VerseText) VALUES
(1, 1, 1, 'In the beginning God created the heaven and the earth.'),
(2, 2, 1, 'And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.'),
(3, 3, 1, 'And God said, Let there be light: and there was light.'),
(4, 4, 1, 'And God saw the light, that it was good: and God divided the light from the darkness.'),
(5, 5, 1, 'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.'),
(6, 6, 1, 'Thus the heavens and the earth were finished, and all the host of them.'),
(7, 7, 1, 'And on the seventh day God ended his work which he had made; and he rested on the seventh day from all his work which he had made.'),
(8, 8, 1, 'And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.'),
(9, 9, 1, 'Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.'),
(10, 10, 1, 'Reuben, Simeon, Levi, and Judah,'),
(11, 11, 1, 'Issachar, Zebulun, and Benjamin,'),
(101, 1, 2, 'In the beginning [H7225](H7225) God [H430](H430) created [H1254](H1254) the heaven [H8064](H8064) and the earth [H776](H776).'),
(102, 2, 2, 'And the earth [H776](H776) was without form, and void; and darkness was upon the face of the deep. And the Spirit of God [H430](H430) moved upon the face of the waters.'),
(103, 3, 2, 'And God [H430](H430) said, Let there be light [H216](H216): and there was light [H216](H216).'),
(104, 4, 2, 'And God [H430](H430) saw the light [H216](H216), that it was good: and God divided the light from the darkness.'),
(105, 5, 2, 'And God [H430](H430) called the light [H216](H216) Day, and the darkness he called Night. And the evening and the morning were the first day.'),
(106, 6, 2, 'Thus the heavens [H8064](H8064) and the earth [H776](H776) were finished, and all the host of them.'),
(107, 7, 2, 'And on the seventh day God [H430](H430) ended his work which he had made; and he rested on the seventh day from all his work which he had made.'),
(108, 8, 2, 'And God [H430](H430) blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created [H1254](H1254) and made.'),
(109, 9, 2, 'Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.'),
(110, 10, 2, 'Reuben, Simeon, Levi, and Judah,'),
(111, 11, 2, 'Issachar, Zebulun, and Benjamin,');

INSERT INTO Concordances (StrongId, StrongWord, StrongDefinition, Original, Phonetic, Origin, PartOfSpeech, Transliteration) VALUES
('H7225', 'beginning', 'first, beginning, best, chief', 'רֵאשִׁית', 'ray-sheeth''', 'from the same as H7218', 'Noun Feminine', 're''shiyth'),
('H430', 'God', 'God, gods, judges, rulers', 'אֱלֹהִים', 'el-o-heem''', 'plural of H433', 'Noun Masculine', '''elohiym'),
('H1254', 'created', 'to create, shape, form', 'בָּרָא', 'baw-raw''', 'a primitive root', 'Verb', 'bara'''),
('H8064', 'heaven', 'heaven, heavens, sky', 'שָׁמַיִם', 'shaw-mah''-yim', 'from an unused root meaning to be lofty', 'Noun Masculine', 'shamayim'),
('H776', 'earth', 'land, earth, ground', 'אֶרֶץ', 'eh''-rets', 'from an unused root probably meaning to be firm', 'Noun Feminine', '''erets'),
('H216', 'light', 'light, daylight', 'אוֹר', 'ore', NULL, '', '''owr');

INSERT INTO Comments (Id, BookChapterVerseId, CommentaryId, CommentNotesMarkDown, LifeForTodayMarkDown) VALUES
(1, 1, 1, 'The **beginning** of all things is God''s own act: nothing that exists made itself.', 'Start each day with the One who made it.'),
(2, 3, 1, 'God speaks, and **light** comes at once: His word does what it says.', 'Let His word shine into the dark places of today.'),
(3, 9, 1, 'Exodus opens by naming the **children of Israel**: God knows His people one by one.', 'You are known by name.');
