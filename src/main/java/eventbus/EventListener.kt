package eventbus

/** A monitor task that EventDispatcher keeps while it runs. */
interface EventListener
