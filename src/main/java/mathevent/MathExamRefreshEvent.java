package mathevent;

/** A maths exam changed on a web page; maths exam lists reload. */
public class MathExamRefreshEvent {
}
