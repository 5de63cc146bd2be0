package event

/** An event posted on EventBus: its [type] and what it carries. */
class MessageEvent(val type: Int) {
    var data: Any? = null
}
