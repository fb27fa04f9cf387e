package com.dallavan.service.pay;

/**
 * EventBus event: a payment flow has finished.
 */
public class PayFinishEvent {
}
