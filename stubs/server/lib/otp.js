// Stands in for the OTP (SMS one-time password) service behind otp.internal.ApiService
// (stubs/java/otp/internal/ApiService.java): issues a 4-digit code per phone, valid 180 s (or the
// seconds given), writes it to the log instead of sending an SMS, shows it at
// GET /otp/last?phone=<number>, and checks it.
'use strict';

const crypto = require('crypto');
const { digits } = require('./school');

class Otp {
    constructor(log, validSeconds) {
        this.log = log;
        this.validMs = (validSeconds > 0 ? validSeconds : 180) * 1000;
        this.codes = new Map();   // dial digits + number digits -> {code, dial, phone, expires}
    }

    key(dialCode, phone) {
        return digits(dialCode) + '/' + digits(phone);
    }

    // POST /otp/generate {phone, dialCode} -> [status, body]
    generate(body) {
        const dial = body.dialCode, phone = body.phone;
        if (!digits(phone)) return [400, { response: { code: 'NO_PHONE' } }];
        const code = String(crypto.randomInt(0, 10000)).padStart(4, '0');
        this.codes.set(this.key(dial, phone), {
            code, dial: digits(dial), phone: digits(phone), expires: Date.now() + this.validMs
        });
        this.log('OTP for +' + digits(dial) + ' ' + digits(phone) + ': ' + code + ' (valid ' + this.validMs / 1000 + ' s)');
        return [200, { type: 'success', message: 'OTP sent' }];
    }

    // POST /otp/verify {phone, dialCode, otp} -> [status, body]
    verify(body) {
        const k = this.key(body.dialCode, body.phone);
        const entry = this.codes.get(k);
        if (!entry) return [200, { type: 'error', message: 'otp_not_verified' }];
        if (Date.now() > entry.expires) return [400, { response: { code: 'OTP_EXPIRED' } }];
        if (String(body.otp || '').trim() !== entry.code) return [400, { response: { code: 'OTP_INVALID' } }];
        this.codes.delete(k);
        this.log('OTP verified for +' + entry.dial + ' ' + entry.phone);
        return [200, { type: 'success', message: 'otp_verified' }];
    }

    // The code last issued for a number given with or without its dial code; null if none.
    last(phone) {
        const p = digits(phone);
        if (!p) return null;
        for (const e of this.codes.values()) {
            if (e.phone === p || e.dial + e.phone === p) return e;
        }
        return null;
    }
}

module.exports = { Otp };
