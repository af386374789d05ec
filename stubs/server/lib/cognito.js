// Stands in for Amazon Cognito: the Identity service (developer-authenticated identities the ERP
// issues; GetId, GetCredentialsForIdentity, GetOpenIdToken*, with throwaway credentials) and the
// Cognito Sync service (each identity's datasets and records, in the protocol written at the top of
// stubs/java/com/amazonaws/mobileconnectors/cognito/CognitoSyncManager.java). All kept in memory.
'use strict';

const crypto = require('crypto');

const REGION = 'us-east-1';
const PROVIDER = 'garvalin.edusense.note';

class Identity {
    constructor(log) {
        this.log = log;
        this.tokens = new Map();      // OpenID token -> identityId
        this.byUser = new Map();      // userId -> identityId
    }

    identityIdOf(userId) {
        if (!this.byUser.has(userId)) {
            const tail = String(userId).replace(/[^0-9a-f]/gi, '').padStart(12, '0').slice(-12);
            this.byUser.set(userId, REGION + ':e0000000-0000-4000-8000-' + tail);
        }
        return this.byUser.get(userId);
    }

    // What the ERP hands out at sign-in: the user's identity and a fresh login token for it.
    issue(userId) {
        const identityId = this.identityIdOf(userId);
        const token = 'stub-token-' + crypto.randomBytes(16).toString('hex');
        this.tokens.set(token, identityId);
        return { identityId, token };
    }

    // The identity an app request logs in as: a token this server issued, under any login
    // provider name ("cognito-identity.amazonaws.com" is what the SDK sends for a developer token).
    loginIdentity(logins) {
        for (const k of Object.keys(logins || {})) {
            const id = this.tokens.get(logins[k]);
            if (id) return id;
        }
        return null;
    }

    // X-Amz-Target AWSCognitoIdentityService.<op>, JSON body; answers [status, body].
    handle(target, body) {
        const op = String(target || '').replace(/^AWSCognitoIdentityService\./, '');
        const fail = (type, message) => [400, { __type: type, message }];
        const logged = this.loginIdentity(body.Logins);
        switch (op) {
            case 'GetId':
                if (!logged) return fail('NotAuthorizedException', 'Invalid login token.');
                return [200, { IdentityId: logged }];
            case 'GetCredentialsForIdentity': {
                if (!logged) return fail('NotAuthorizedException', 'Invalid login token.');
                if (body.IdentityId && body.IdentityId !== logged) {
                    return fail('NotAuthorizedException', 'Logins don\'t match. Please include at least one valid login for this identity.');
                }
                return [200, {
                    IdentityId: logged,
                    Credentials: {
                        AccessKeyId: 'ASIASTUB' + crypto.randomBytes(6).toString('hex').toUpperCase(),
                        SecretKey: crypto.randomBytes(20).toString('base64'),
                        SessionToken: 'stub-session-' + crypto.randomBytes(24).toString('hex'),
                        Expiration: Math.floor(Date.now() / 1000) + 24 * 3600
                    }
                }];
            }
            case 'GetOpenIdToken':
                if (!logged || (body.IdentityId && body.IdentityId !== logged)) {
                    return fail('NotAuthorizedException', 'Invalid login token.');
                }
                return [200, { IdentityId: logged, Token: this.reissue(logged) }];
            case 'GetOpenIdTokenForDeveloperIdentity': {
                const userId = (body.Logins || {})[PROVIDER];
                if (!userId) return fail('InvalidParameterException', 'No login for provider ' + PROVIDER);
                const id = this.identityIdOf(userId);
                if (body.IdentityId && body.IdentityId !== id) return fail('NotAuthorizedException', 'Identity mismatch.');
                return [200, { IdentityId: id, Token: this.reissue(id) }];
            }
            default:
                return fail('UnknownOperationException', 'Not served here: ' + op);
        }
    }

    reissue(identityId) {
        const token = 'stub-token-' + crypto.randomBytes(16).toString('hex');
        this.tokens.set(token, identityId);
        return token;
    }
}

class Sync {
    constructor(log) {
        this.log = log;
        this.identities = new Map();  // identityId -> Map(datasetName -> dataset)
    }

    datasetsOf(identityId) {
        if (!this.identities.has(identityId)) this.identities.set(identityId, new Map());
        return this.identities.get(identityId);
    }

    // The dataset (made if missing or deleted); sync counts go on from a deleted one's.
    open(identityId, name) {
        const all = this.datasetsOf(identityId);
        let ds = all.get(name);
        if (!ds || !ds.exists) {
            const now = Date.now();
            ds = {
                name, exists: true, records: new Map(), syncCount: ds ? ds.syncCount : 0,
                deletedAt: ds ? ds.deletedAt : null, creationDate: now, lastModifiedDate: now, lastModifiedBy: null
            };
            all.set(name, ds);
        }
        return ds;
    }

    static recordJson(r) {
        return {
            key: r.key, value: r.value, syncCount: r.syncCount, lastModifiedDate: r.lastModifiedDate,
            deviceLastModifiedDate: r.deviceLastModifiedDate
        };
    }

    reply(ds, lastSyncCount, records) {
        const exists = !!(ds && ds.exists);
        const deletedAfter = !!(ds && ds.deletedAt !== null && lastSyncCount > 0 && lastSyncCount <= ds.deletedAt);
        return {
            records: records.map(Sync.recordJson),
            datasetSyncCount: exists ? ds.syncCount : 0,
            datasetExists: exists,
            datasetDeletedAfterRequestedSyncCount: deletedAfter
        };
    }

    // Writes changed records as one new sync count. values: {key: string|null}; with replace, keys
    // not in values are deleted. by: who wrote it (lastModifiedBy). Returns the records written.
    write(identityId, name, values, by, replace, deviceDates) {
        const ds = this.open(identityId, name);
        const now = Date.now();
        const changes = [];
        for (const key of Object.keys(values)) {
            const v = values[key] === null || values[key] === undefined ? null : String(values[key]);
            const old = ds.records.get(key);
            if (!old || old.value !== v || deviceDates) changes.push([key, v]);
        }
        if (replace) {
            for (const [key, r] of ds.records) if (!(key in values) && r.value !== null) changes.push([key, null]);
        }
        if (changes.length === 0) return [];
        ds.syncCount++;
        const written = [];
        for (const [key, value] of changes) {
            const r = {
                key, value, syncCount: ds.syncCount, lastModifiedDate: now,
                deviceLastModifiedDate: deviceDates && deviceDates[key] ? deviceDates[key] : now
            };
            ds.records.set(key, r);
            written.push(r);
        }
        ds.lastModifiedDate = now;
        ds.lastModifiedBy = by;
        return written;
    }

    deleteDataset(identityId, name) {
        const ds = this.datasetsOf(identityId).get(name);
        if (ds && ds.exists) {
            ds.exists = false;
            ds.deletedAt = ds.syncCount;
            ds.records = new Map();
        }
    }

    // path: what follows the host, e.g. /identitypools/<pool>/identities/<id>/datasets[/<name>]?q
    // Answers [status, body].
    handle(method, path, body) {
        const u = new URL(path, 'http://x');
        const parts = u.pathname.split('/').filter(Boolean).map(decodeURIComponent);
        if (parts[0] !== 'identitypools' || parts[2] !== 'identities' || parts[4] !== 'datasets' || parts.length > 6) {
            return [404, { message: 'not a Cognito Sync path: ' + u.pathname }];
        }
        const identityId = parts[3];
        const name = parts[5];
        const all = this.datasetsOf(identityId);
        if (!name) {
            if (method !== 'GET') return [405, { message: 'method not allowed' }];
            const datasets = [];
            for (const ds of all.values()) {
                if (!ds.exists) continue;
                let size = 0, n = 0;
                for (const r of ds.records.values()) {
                    if (r.value === null) continue;
                    n++;
                    size += Buffer.byteLength(r.key) + Buffer.byteLength(r.value);
                }
                datasets.push({
                    datasetName: ds.name, creationDate: ds.creationDate, lastModifiedDate: ds.lastModifiedDate,
                    lastModifiedBy: ds.lastModifiedBy, storageSizeBytes: size, numRecords: n
                });
            }
            return [200, { datasets }];
        }
        if (method === 'GET') {
            const last = Number(u.searchParams.get('lastSyncCount') || 0);
            const ds = all.get(name);
            const records = ds && ds.exists ? Array.from(ds.records.values()).filter(r => r.syncCount > last) : [];
            return [200, this.reply(ds, last, records)];
        }
        if (method === 'POST') {
            const sent = (body && body.records) || [];
            const ds = all.get(name);
            for (const r of sent) {
                const old = ds && ds.exists ? ds.records.get(r.key) : null;
                if (Number(r.syncCount || 0) !== (old ? old.syncCount : 0)) {
                    return [409, { message: 'record ' + r.key + ' changed on the server; pull first' }];
                }
            }
            const values = {}, dates = {};
            for (const r of sent) {
                values[r.key] = r.value === undefined ? null : r.value;
                dates[r.key] = r.deviceLastModifiedDate || Date.now();
            }
            const written = this.write(identityId, name, values, identityId, false, dates);
            const now = this.open(identityId, name);
            return [200, this.reply(now, 0, written)];
        }
        if (method === 'DELETE') {
            this.deleteDataset(identityId, name);
            return [200, {}];
        }
        return [405, { message: 'method not allowed' }];
    }
}

module.exports = { Identity, Sync };
