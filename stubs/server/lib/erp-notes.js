// Stands in for the school ERP's note methods (MobileFunctions.composeNotification, commonFunction,
// replyComment, commentSeen, sentNotInfo, MobileNoteDetails, notificationDelivered): keeps each note
// and its recipients, and writes the DynamoDB items that the other side's sync reads
// (AFNotificationTableLive: one per recipient account and one for the sender; EdusenseCommentLiveV2:
// one per comment). A recipient's copy has its own randomno, toUserId_notificationId_batchId, as the
// app makes it for a note that comes by XMPP (CommonNote.insertNote).
'use strict';

const NOTE_TABLE = 'AFNotificationTableLive';
const COMMENT_TABLE = 'EdusenseCommentLiveV2';

module.exports = (methods, { ok, refused }) => {

    function notes(ctx) {
        return ctx.state.notes = ctx.state.notes || new Map();
    }

    // A value as the app sends it (object, array or text) -> the text the app stores.
    function text(v) {
        return typeof v === 'string' ? v : JSON.stringify(v == null ? '' : v);
    }

    function list(v) {
        if (Array.isArray(v)) return v;
        try {
            const parsed = JSON.parse(v || '[]');
            return Array.isArray(parsed) ? parsed : [];
        } catch (e) {
            return [];
        }
    }

    // Attachments as the app's sync reads them (Database.insertNotificationItem: id and size numbers).
    function files(v) {
        return list(v).map((f, i) => {
            const out = {
                id: i + 1, name: String(f.name || ''), sName: String(f.sName || f.name || ''),
                path: String(f.path || ''), fileType: String(f.fileType || f.type || 'files'),
                size: Number(String(f.size || 0).replace(/[^\d.]/g, '')) || 0
            };
            if (f.duration !== undefined) out.duration = Number(f.duration) || 0;
            return out;
        });
    }

    // Who gets the note: [{account (the userId whose sync reads it), toUserId, type, name, batchId,
    // randomno}].
    // A teacher's note goes to the parents of the batch's students (msgToBatch) or of the chosen
    // students; a student's (parent's) note goes to the teachers named.
    function recipients(ctx, data) {
        const school = ctx.school;
        const to = list(data.notificationToUser);
        const out = [];
        if (data.type === 'Employee') {
            let students;
            if (String(data.msgToBatch) === 'true') {
                const batchId = String(to.length ? to[0].id : data.batchId);
                students = school.students.filter(s => s.batchId === batchId);
            } else {
                students = to.map(t => school.student(String(t.id))).filter(Boolean);
            }
            for (const st of students) {
                const parent = school.parentOf(st.userId);
                if (parent) out.push({ account: parent.userId, toUserId: st.userId, type: 'Student', name: st.fullName, batchId: st.batchId });
            }
        } else {
            for (const t of to) {
                const teacher = school.user(String(t.id));
                if (teacher) out.push({ account: teacher.userId, toUserId: teacher.userId, type: 'Employee', name: teacher.fullName, batchId: String(data.batchId) });
            }
        }
        for (const r of out) r.randomno = r.toUserId + '_' + data.notificationId + '_' + r.batchId;
        return out;
    }

    function fromName(ctx, data) {
        const id = String(data.fromUserId);
        const u = ctx.school.user(id) || ctx.school.student(id);
        return data.fromUserName || (u ? u.fullName : '');
    }

    // One AFNotificationTableLive item of a note for an account.
    function noteItem(ctx, note, r, self) {
        const d = note.data;
        const now = Date.now();
        const randomno = self ? String(d.randomno) : r.randomno;
        return {
            stubKey: r.account + '#' + randomno,
            userId: r.account, toUserId: r.toUserId, type: r.type,
            batchId: String(d.batchId || ''), batchName: String(d.batchName || (ctx.school.batch(String(d.batchId)) || {}).batchName || ''),
            fromUserId: String(d.fromUserId), fromUserName: note.fromUserName,
            fromUserJid: String(d.fromUserJid || ctx.school.jid(String(d.fromUserId))),
            msgToBatch: String(d.msgToBatch), randomno: randomno, notificationId: String(d.notificationId),
            allowReply: String(d.allowReply), replyStatus: String(note.replyStatus),
            subject: String(d.subject), description: text(d.description),
            creationDate: Number(d.creationDate) || now, lastWrittenDate: now,
            seen: String(self || !!r.seenDate), starred: String(!!r.starred),
            inbox: String(!self), sent: String(!!self), draft: 'false', archive: 'false',
            role: self ? 'Me' : (d.type === 'Employee' ? 'Teacher' : 'Parent'),
            commentCount: '0', schoolId: String(ctx.school.school.schoolId),
            notificationTo: list(d.notificationToUser).map(t => Number(t.id) || 0),
            notificationToUser: list(d.notificationToUser).map(t => ({ id: Number(t.id) || 0, name: String(t.name || '') })),
            template: String(d.template === undefined ? 'false' : d.template),
            files: files(d.files), voiceFiles: files(d.voiceFiles),
            periodId: String(d.periodId || ' ')
        };
    }

    // Writes the note's items again (after a change): only one copy's, or every recipient's and the sender's.
    async function publish(ctx, note, only) {
        for (const r of note.recipients) {
            if (!only || only === r) await ctx.dynamo.put(NOTE_TABLE, noteItem(ctx, note, r, false));
        }
        if (!only || only === note.sender) await ctx.dynamo.put(NOTE_TABLE, noteItem(ctx, note, note.sender, true));
    }

    function find(ctx, notificationId) {
        return notes(ctx).get(String(notificationId)) || null;
    }

    // The recipient whose copy has this randomno, or else the one of this account and user id.
    function recipient(note, randomno, account, toUserId) {
        return note.recipients.find(x => x.randomno === String(randomno)) ||
            note.recipients.find(x => x.account === String(account) && x.toUserId === String(toUserId)) || null;
    }

    // {notificationId, randomno, subject, description, type (Employee|Student), fromUserId,
    // msgToBatch, notificationToUser[{id,name}], batchId, batchName, allowReply, files, voiceFiles, ...}
    // -> msg Success, data {notificationId, randomno}; "fail" when no one would get it.
    methods.composeNotification = async (data, ctx) => {
        const reply = { notificationId: String(data.notificationId), randomno: String(data.randomno) };
        const to = data.notificationId && data.randomno && data.fromUserId ? recipients(ctx, data) : [];
        if (to.length === 0) {
            ctx.log('  note refused (no ids or no recipients): ' + JSON.stringify(data).substring(0, 400));
            return Object.assign(refused('composeNotification', 'fail'), { msg: 'fail', data: reply });
        }
        const from = String(data.fromUserId);
        const sender = data.type === 'Employee'
            ? { account: from, toUserId: from, type: 'Employee' }
            : { account: (ctx.school.parentOf(from) || { userId: from }).userId, toUserId: from, type: 'Student' };
        const note = {
            data: data, sender: sender, recipients: to, fromUserName: fromName(ctx, data),
            replyStatus: String(data.allowReply) !== 'false', sentDate: Date.now()
        };
        for (const r of to) r.sentDate = note.sentDate;
        notes(ctx).set(String(data.notificationId), note);
        await publish(ctx, note);
        ctx.log('note ' + data.notificationId + ' (' + data.subject + ') from ' + from + ' to ' + to.map(r => r.toUserId).join(','));
        return ok('composeNotification', 'Success', { data: reply });
    };

    // {columnName: seen|starred|replyStatus, userId, randomNo, notificationId, id, status}
    methods.commonFunction = async (data, ctx) => {
        const note = find(ctx, data.notificationId);
        if (!note) return refused('commonFunction', 'fail');
        const on = String(data.status) === 'true';
        const column = data.columnName;
        const r = recipient(note, data.randomNo, data.userId, data.id);
        if (column === 'replyStatus') {
            note.replyStatus = on;
            await publish(ctx, note);
            // the allow-reply toggle reads this shape (TeacherNoteDetails.onTaskComplete)
            return { msgType: 'true', Function: 'commonFunction', msg: 'Success', data: { replyStatus: String(on) } };
        }
        if (column === 'seen' && r) {
            if (on && !r.seenDate) r.seenDate = Date.now();
            if (!r.deliveredDate) r.deliveredDate = r.seenDate;
            await publish(ctx, note, r);
        } else if (column === 'starred' && r) {
            r.starred = on;
            await publish(ctx, note, r);
        } else if (column === 'starred') {
            // the sender's own copy
            note.sender.starred = on;
            await publish(ctx, note, note.sender);
        } else if (column !== 'seen') {
            return refused('commonFunction', 'unknown column ' + column);
        }
        return ok('commonFunction', 'Success');
    };

    // Per stored note: {userId, notificationId} (the recipient: the student for a parent).
    const delivered = methods.notificationDelivered;
    methods.notificationDelivered = (data, ctx) => {
        const note = find(ctx, data.notificationId);
        if (note) {
            const r = note.recipients.find(x => x.toUserId === String(data.userId) || x.account === String(data.userId));
            if (r && !r.deliveredDate) r.deliveredDate = Date.now();
        }
        return delivered(data, ctx);
    };

    // {notificationId} -> data[] per recipient {status seen|Delivered|sent, fullName, date,
    // studentPic, className, deliveredDate, seenDate (ms; "0" not yet)}, count {seen, Delivered,
    // sent} (NotesInfoActivity, InfoAdapter).
    methods.sentNotInfo = (data, ctx) => {
        const note = find(ctx, data.notificationId);
        if (!note) return refused('sentNotInfo', 'fail');
        const count = { seen: 0, Delivered: 0, sent: 0 };
        const rows = note.recipients.map(r => {
            const status = r.seenDate ? 'seen' : r.deliveredDate ? 'Delivered' : 'sent';
            count[status]++;
            const batch = ctx.school.batch(r.batchId) || {};
            return {
                status: status, fullName: r.name, id: r.toUserId, studentPic: 'null', className: batch.batchName || '',
                date: String(r.seenDate || r.deliveredDate || r.sentDate),
                sentDate: String(r.sentDate), deliveredDate: String(r.deliveredDate || 0), seenDate: String(r.seenDate || 0)
            };
        });
        return ok('sentNotInfo', 'Success', { data: rows, count: count });
    };

    // {randomno, notificationId} (the push message's) -> data.message[0]: the note as an XMPP note
    // message carries it (XmppData.insertChat: lists and description as text, sender, receiver),
    // for the recipient whose copy has that randomno.
    methods.MobileNoteDetails = (data, ctx) => {
        const note = find(ctx, data.notificationId);
        const r = note ? recipient(note, data.randomno, data.userId, data.userId) : null;
        if (!r) return Object.assign(refused('MobileNoteDetails', 'fail'), { msg: 'fail' });
        const item = noteItem(ctx, note, r, false);
        const message = {
            notificationId: item.notificationId, randomno: item.randomno, subject: item.subject,
            description: item.description, template: item.template, schoolId: item.schoolId,
            batchId: item.batchId, batchName: item.batchName, periodId: item.periodId,
            files: JSON.stringify(item.files), voiceFiles: JSON.stringify(item.voiceFiles),
            notificationToUser: JSON.stringify(list(note.data.notificationToUser)),
            fromUserId: item.fromUserId, fromUserName: item.fromUserName, fromUserJid: item.fromUserJid,
            toUserId: item.toUserId, sender: item.role, receiver: r.type, allowReply: item.allowReply,
            replyStatus: item.replyStatus, msgToBatch: item.msgToBatch,
            creationDate: String(item.creationDate), lastWrittenDate: String(item.lastWrittenDate)
        };
        return ok('MobileNoteDetails', 'Success', { data: { message: [message] } });
    };

    // {commentId, fromUserId, toUserId, type, receiver, batchId, description, notificationId,
    // msgType, randomno (fromUserId_nId_commentId), files[], fromUserName, toUserName}
    // -> the other side's copy in EdusenseCommentLiveV2 (its randomno starts with toUserId, as
    // Database.insertCommentReceiver makes it).
    methods.replyComment = async (data, ctx) => {
        const note = find(ctx, data.notificationId);
        if (!note) return refused('replyComment', 'fail');
        if (!note.replyStatus && data.type !== 'Employee') return refused('replyComment', 'replies are off');
        const to = String(data.toUserId);
        const receiver = String(data.receiver || (data.type === 'Employee' ? 'Student' : 'Employee'));
        const account = receiver === 'Student' ? (ctx.school.parentOf(to) || { userId: to }).userId : to;
        const parts = String(data.randomno).split('_');
        parts[0] = to;
        const now = Date.now();
        const item = {
            userId: account, toUserId: to, fromUserId: String(data.fromUserId), fromMe: 'false',
            batchId: String(data.batchId || note.data.batchId || ''), description: text(data.description),
            notificationId: String(data.notificationId), randomno: parts.slice(0, 3).join('_'),
            msgType: String(data.msgType || 'text'), type: receiver, seen: 'false',
            fromUserName: String(data.fromUserName || ''), toUserName: String(data.toUserName || ''),
            creationDate: now, lastWrittenDate: now,
            files: list(data.files).map((f, i) => ({
                id: i + 1, name: String(f.name || ''), sName: String(f.sName || f.name || ''), path: String(f.path || ''),
                size: Number(String(f.size || 0).replace(/[^\d.]/g, '')) || 0,
                extType: String(f.type || f.extType || data.msgType || '')
            }))
        };
        item.stubKey = account + '#' + item.randomno;
        await ctx.dynamo.put(COMMENT_TABLE, item);
        const from = String(data.fromUserId);
        const writer = {
            userId: data.type === 'Student' ? (ctx.school.parentOf(from) || { userId: from }).userId : from,
            randomno: String(data.randomno), type: String(data.type)
        };
        const comments = ctx.state.comments = ctx.state.comments || new Map();
        comments.set(item.randomno, { item: item, writer: writer });
        ctx.log('comment on ' + data.notificationId + ' from ' + data.fromUserId + ' to ' + to);
        return ok('replyComment', 'Success', { data: { commentId: String(data.commentId || ''), randomno: String(data.randomno) } });
    };

    // {userInfo: [{notificationId, randomNo, userId, id}]}: the comments the reader has seen. The
    // reader's copy and the writer's (the writer's sync then marks its own row seen) say so.
    methods.commentSeen = async (data, ctx) => {
        const comments = ctx.state.comments = ctx.state.comments || new Map();
        for (const info of list(data.userInfo)) {
            const c = comments.get(String(info.randomNo));
            if (!c || c.item.seen === 'true') continue;
            c.item.seen = 'true';
            c.item.lastWrittenDate = Date.now();
            await ctx.dynamo.put(COMMENT_TABLE, c.item);
            await ctx.dynamo.put(COMMENT_TABLE, Object.assign({}, c.item, {
                stubKey: c.writer.userId + '#' + c.writer.randomno, userId: c.writer.userId,
                randomno: c.writer.randomno, type: c.writer.type, fromMe: 'true'
            }));
        }
        return ok('commentSeen', 'Success', { data: {} });
    };
};
