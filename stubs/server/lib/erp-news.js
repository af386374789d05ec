// Stands in for the school ERP's news methods (erpnext.edusense.MobileFunctions.newsLike and
// newsComment): a like or a comment is kept with the news item in the server's data and written
// to the item in the NewsLiveV2 table, so the next sync brings the likers and comments to the app.
'use strict';

module.exports = (methods, { ok, refused }) => {

    // The likes and comments of one news item, kept while the server runs.
    function reactions(ctx, newsId) {
        const all = ctx.state.news = ctx.state.news || {};
        return all[newsId] = all[newsId] || { likeUser: [], commentUser: [] };
    }

    function newsItem(ctx, newsId) {
        return (ctx.school.data.news || []).find(n => String(n.newsId) === String(newsId)) || null;
    }

    // A parent, staff member or student (a parent acts for the child as the student).
    function person(ctx, userId) {
        return ctx.school.user(String(userId)) || ctx.school.student(String(userId)) || null;
    }

    // Writes the news item to NewsLiveV2 as loaded at start, with its likes and comments now.
    function writeItem(ctx, newsId) {
        const base = ctx.school.dynamoItems(ctx.startedAt).NewsLiveV2.find(i => String(i.newsId) === String(newsId));
        const r = reactions(ctx, newsId);
        return ctx.dynamo.put('NewsLiveV2', Object.assign(base, {
            likeUser: r.likeUser, likeCount: String(r.likeUser.length),
            commentUser: r.commentUser, commentCount: String(r.commentUser.length),
            lastWrittenDate: Date.now()
        }));
    }

    // {userId, newsId, like: true|false} -> msg "success" (NewsAdapter, NewsDetailActivity start a
    // sync on it). A like adds the user once to likeUser; an unlike removes the user.
    methods.newsLike = (data, ctx) => {
        if (!newsItem(ctx, data.newsId)) return refused('newsLike', 'news not found');
        const who = person(ctx, data.userId);
        if (!who) return refused('newsLike', 'user not found');
        const r = reactions(ctx, data.newsId);
        const id = Number(who.userId);
        const like = data.like === true || data.like === 'true';
        r.likeUser = r.likeUser.filter(u => u.id !== id);
        if (like) r.likeUser.push({ id: id, name: who.fullName || '', picture: 'null', createdDate: Date.now() });
        ctx.log('newsLike ' + data.newsId + ' ' + who.userId + ' ' + like + ' (likes ' + r.likeUser.length + ')');
        return writeItem(ctx, data.newsId).then(() => ok('newsLike', 'success', {
            data: { newsId: String(data.newsId), likeCount: String(r.likeUser.length) }
        }));
    };

    // {userId, newsId, body} -> msg "success". The comment is appended to commentUser.
    methods.newsComment = (data, ctx) => {
        if (!newsItem(ctx, data.newsId)) return refused('newsComment', 'news not found');
        const who = person(ctx, data.userId);
        if (!who) return refused('newsComment', 'user not found');
        if (!data.body || !String(data.body).trim()) return refused('newsComment', 'comment is empty');
        const r = reactions(ctx, data.newsId);
        r.commentUser.push({
            id: Number(who.userId), name: who.fullName || '', picture: 'null', description: String(data.body),
            createdDate: Date.now()
        });
        ctx.log('newsComment ' + data.newsId + ' ' + who.userId + ' (comments ' + r.commentUser.length + ')');
        return writeItem(ctx, data.newsId).then(() => ok('newsComment', 'success', {
            data: { newsId: String(data.newsId), commentCount: String(r.commentUser.length) }
        }));
    };
};
