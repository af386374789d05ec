// Stands in for the school ERP's methods behind push messages: the device's report that a
// pushed note reached it (GcmMessageHandler, subject "note").
'use strict';

module.exports = (methods, { ok, refused }) => {
    // {randomno, notificationId}: the note was delivered to the device. Kept in
    // state.xmppDeliveredNote; the app only logs the reply.
    methods.xmppDeliveredNote = (data, ctx) => {
        if (!data.notificationId || !data.randomno) return refused('xmppDeliveredNote', 'notificationId or randomno missing');
        const list = ctx.state.xmppDeliveredNote = ctx.state.xmppDeliveredNote || [];
        list.push({ notificationId: String(data.notificationId), randomno: String(data.randomno), date: Date.now() });
        ctx.log('  delivered note ' + data.notificationId + ' ' + data.randomno);
        return ok('xmppDeliveredNote', 'Success', { data: {} });
    };
};
