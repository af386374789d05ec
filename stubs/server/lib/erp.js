// Stands in for the school ERP server's mobile API (erpnext.edusense.MobileFunctions.<method>):
// one handler per method, on the school data. A handler gets the request's JSON (the form field
// "data") and the shared context, and returns the reply object (sent as JSON, HTTP 200).
// To serve another method, add `methods.<name> = (data, ctx) => ({...})` below.
//
// ctx: school (lib/school.js), identity and sync (lib/cognito.js), dynamo (lib/dynamo.js: put,
// query), s3 (lib/s3.js), log(text), startedAt (ms), state (an object for what methods remember).
'use strict';
const { writeAccount } = require('./xmpp');

const DATASETS = ['edusenseNote', 'settingChild', 'multiBatchSetting', 'settingBatch', 'settingEmployee'];

function ok(fn, msg, fields) {
    return Object.assign({ msgType: 'true', function: fn, msg: msg }, fields || {});
}

function refused(fn, msg) {
    return { msgType: 'false', function: fn, msg: msg, data: {} };
}

// Signs a user in as the ERP does: a fresh Cognito login token for the user's identity, and the
// user's profile and settings written into the identity's Cognito Sync datasets.
function signIn(ctx, user) {
    const login = ctx.identity.issue(user.userId);
    const sets = ctx.school.datasets(user);
    for (const name of DATASETS) ctx.sync.write(login.identityId, name, sets[name], 'ERP', true);
    if (ctx.xmppData) writeAccount(ctx.xmppData, ctx.school.domain, user.userId, ctx.school.jPassword(user.userId));
    ctx.log('sign-in ' + user.userId + ' (' + user.kind + ') identity ' + login.identityId);
    return login;
}

const methods = {};

// After OTP: {dialCode, contactNo, deviceId, deviceType, terms, appVersion, unique_id, modelName}
// -> userId, DeviceActive, data.token, data.identityId (VerifyOTP.onTaskComplete). An unknown
// number gets a user with no school (userStatus false: the app's anonymous user).
methods.verifiedUser = (data, ctx) => {
    if (!data.contactNo) return refused('verifiedUser', 'contactNo missing');
    const user = ctx.school.findOrAddUser(data.dialCode, data.contactNo);
    const login = signIn(ctx, user);
    return ok('verifiedUser', 'Success', {
        userId: user.userId,
        DeviceActive: String(user.deviceActive !== false),
        data: { token: login.token, identityId: login.identityId, userId: user.userId }
    });
};

// Re-authentication: {contactNo, cognito, appVersion, dialCode, deviceId, unique_id, modelName}
// -> msg "Valid user", data.token, data.identityId, DeviceActive (CommonInterface.onTaskComplete).
methods.getToken = (data, ctx) => {
    if (!data.contactNo) return refused('getToken', 'contactNo missing');
    const user = ctx.school.findOrAddUser(data.dialCode, data.contactNo);
    const login = signIn(ctx, user);
    return ok('getToken', 'Valid user', {
        userId: user.userId,
        DeviceActive: String(user.deviceActive !== false),
        data: { token: login.token, identityId: login.identityId, userId: user.userId }
    });
};

// After a sync stored notes: {deliverDate, type: NOTIFICATION|BATCHNOTIFICATION|SCHOOLNOTIFICATION, userId}.
methods.deliveredNote = (data, ctx) => {
    const list = ctx.state.deliveredNote = ctx.state.deliveredNote || [];
    list.push({ userId: String(data.userId), type: data.type, deliverDate: Number(data.deliverDate) || Date.now() });
    return ok('deliveredNote', 'Success', { data: {} });
};

// Per stored notification: {userId, notificationId}.
methods.notificationDelivered = (data, ctx) => {
    const list = ctx.state.notificationDelivered = ctx.state.notificationDelivered || [];
    list.push({ userId: String(data.userId), notificationId: String(data.notificationId), date: Date.now() });
    return ok('notificationDelivered', 'Success', { data: {} });
};

// {userId, lastWrittenDate} -> data[]{resultId, stUserId, term, schoolId, description, files[],
// lastWrittenDate, creationDate}: results of the user's children (or the user) written after the date
// (CommonInterface.LocalRequest, Database.insertResult).
methods.getResultData = (data, ctx) => {
    const user = ctx.school.user(String(data.userId));
    const ids = [String(data.userId)].concat(user && user.children ? user.children : []);
    const after = Number(data.lastWrittenDate) || 0;
    const results = ctx.school.results(ctx.startedAt).filter(r => ids.indexOf(r.stUserId) >= 0 && r.lastWrittenDate > after);
    return ok('getResultData', 'Success', { data: results });
};

// Each job area's methods stand in lib/erp-<area>.js as
// `module.exports = (methods, { ok, refused, signIn }) => { methods.<name> = (data, ctx) => ...; };`
for (const file of require('fs').readdirSync(__dirname)) {
    if (/^erp-.+\.js$/.test(file)) require('./' + file)(methods, { ok, refused, signIn });
}

module.exports = { methods, signIn };
