package obtera.recording;

/**
 * One NBS note: instrument id (0..N) + key (0..87 as in Note Block Studio).
 */
public record NoteEvent(int instrumentId, int key) {}
